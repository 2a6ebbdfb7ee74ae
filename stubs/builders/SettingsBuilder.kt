// Stand-in for the builder that AuthSettings is made from.
package builders

class SettingsBuilder
