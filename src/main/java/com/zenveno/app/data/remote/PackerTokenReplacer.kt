/*
 * Supplies the replacement text for each regex token match while a packed script is being
 * unpacked.
 */
package com.zenveno.app.data.remote

/**
 * [OtakudesuDirectScraper.unpackPacker] — substitusi token packer.
 */
internal class PackerTokenReplacer(
    private val replacements: Map<String, String>,
) : (MatchResult) -> CharSequence {
    override fun invoke(tokenMatch: MatchResult): CharSequence {
        val token = tokenMatch.value
        // A token that has no entry in the map is left unchanged.
        return replacements[token] ?: token
    }
}
