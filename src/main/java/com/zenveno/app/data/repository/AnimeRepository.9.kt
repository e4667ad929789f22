package com.zenveno.app.data.repository

import javax.inject.Singleton

@Singleton
class AnimeRepository {

    /**
     * Sort keys put season N at N*100 plus any part number, and final seasons at 9000 and above,
     * so ordering by sortKey lists regular seasons first and final ones last.
     */
    private data class ParsedSeason(
        val seasonNum: Int,
        val label: String,
        val sortKey: Int,
    )

    /**
     * The checks run in a fixed order and the first one that matches wins. Title markers are tried
     * before slug markers, and null means no season marker was found.
     */
    private fun parseExplicitSeason(rawTitle: String, slug: String): ParsedSeason? {
        // 1. Clean noise
        val s = cleanNoiseForSeason(rawTitle)
        
        // 2. Extract Part / Cour
        // Matches "Part 2", "Part 4", "Cour 2"
        val partMatch = Regex("""(?i)\b(part|cour)\s*(\d+)""").find(s)
        /**
         * The keyword is case-normalised, so "COUR 2" gives the label text "Cour".
         */
        val partLabel = partMatch?.groupValues?.get(1)?.lowercase()?.replaceFirstChar { it.uppercase() }.orEmpty()
        val partNum = partMatch?.groupValues?.get(2)?.toIntOrNull() ?: 0

        // 3. Identify the base season number
        
        // A. Explicit numeric season markers ("Season 2", "2nd Season", "S2")
        val numMatch = Regex("""(?i)(?:\bseason\s*(\d+)|\b(\d+)(?:st|nd|rd|th)\s*season|\bs(\d+)\b)""").find(s)
        /**
         * Only one of the three alternatives can capture, so this takes the first non-blank group.
         * For example, "2nd Season" fills group 2 and yields 2.
         */
        val explicitSeasonNum = numMatch?.let { 
            val v1 = it.groupValues[1]
            val v2 = if (v1.isBlank()) it.groupValues[2] else v1
            val v3 = if (v2.isBlank()) it.groupValues[3] else v2
            v3.toIntOrNull() 
        }

        if (explicitSeasonNum != null) {
            // For "Season 3 Part 2" the label keeps the part, and the sort key is 3*100+2 = 302.
            val label = if (partNum > 0 && partLabel.isNotEmpty()) "Season $explicitSeasonNum $partLabel $partNum" 
                        else "Season $explicitSeasonNum"
            // Sort key: season * 100 plus the part number
            return ParsedSeason(explicitSeasonNum, label, (explicitSeasonNum * 100) + partNum)
        }

        // B. Word-based / Special markers (Final Season, Kanketsu)
        val looksLikeFinalSeasonTitle = Regex("""(?i)\bfinal\s*season|\bthe\s*final\b""").containsMatchIn(s)
        if (looksLikeFinalSeasonTitle) {
            // Without a season number in the slug, 90 stands in as the season number. Ordering
            // still relies on the 9000-range sort key.
            val slugSeasonNum = Regex("""(?i)(?:season|s)[_-]?(\d+)""").find(slug)?.groupValues?.get(1)?.toIntOrNull() ?: 90
            
            val label = when {
                partNum > 0 && partLabel.isNotEmpty() -> "Final $partLabel $partNum"
                Regex("""(?i)kanketsu|conclusion|final\s*chapters""").containsMatchIn(s) -> "Final Kanketsu"
                else -> "Final Season"
            }
            
            // Position final seasons at the end of the timeline (9000 offset)
            val sortKey = if (partNum > 0) 9000 + partNum else if (label == "Final Kanketsu") 9050 else 9000
            // "Final Part 2" gets 9002. "Final Kanketsu" gets 9050, so it sorts after final parts
            // 1 to 49. A plain "Final Season" gets 9000.
            return ParsedSeason(slugSeasonNum, label, sortKey)
        }

        // 4. Roman Numerals II to V, after a space or colon and before a colon or the end
        val romanMatch = Regex("""(?:\s|:)(II|III|IV|V)(?:\s*:|\s*$)""").find(s)
        if (romanMatch != null) {
            val roman = romanMatch.groupValues[1].uppercase()
            // The regex is case-sensitive and only captures II to V, so every captured value maps
            // to 2 to 5.
            val romanNum = when (roman) { "II" -> 2; "III" -> 3; "IV" -> 4; "V" -> 5; else -> 1 }
            val label = if (partNum > 0 && partLabel.isNotEmpty()) "Season $romanNum $partLabel $partNum" else "Season $romanNum"
            return ParsedSeason(romanNum, label, (romanNum * 100) + partNum)
        }

        // 5. Trailing Number
        // A single digit 2-9 at the very end of the title
        val trailingMatch = Regex("""\s+([2-9])\s*$""").find(s)
        /**
         * This matches only a single trailing digit preceded by whitespace. "Title 10" and "Title
         * 1" are not treated as seasons here.
         */
        if (trailingMatch != null) {
            val num = trailingMatch.groupValues[1].toIntOrNull() ?: 2
            return ParsedSeason(num, "Season $num", num * 100)
        }

        // 6. Fallback: If only Part is found but no season number (e.g. 'Naruto Part 1')
        if (partNum > 0 && partLabel.isNotEmpty()) {
            // "Part 2" with no season becomes season 1 with key 102, the same as "Season 1 Part
            // 2".
            return ParsedSeason(1, "$partLabel $partNum", partNum + 100)
        }
        
        // 7. Season marker in the slug as a late fallback
        if (slug.isNotBlank()) {
            // Stripping the source prefix lets a slug that begins with "season" match the ^
            // anchor.
            val cleanSlug = slug.removePrefix("samehadaku:").removePrefix("anoboy:")
            val slugSeasonMatch = Regex("""(?i)(?:^|[-_])(?:season[-_]?|s)(\d+)(?:[-_]|$)""").find(cleanSlug)
            val slugSeason = slugSeasonMatch?.groupValues?.get(1)?.toIntOrNull()
            // Only seasons 2 to 20 are accepted from the slug. s1 and larger numbers fall through
            // to null.
            if (slugSeason != null && slugSeason in 2..20) {
                return ParsedSeason(slugSeason, "Season $slugSeason", slugSeason * 100)
            }
        }

        return null
    }

    /**
     * Explicit markers take priority. The base-title comparisons below only run when
     * parseExplicitSeason returns null.
     */
    private fun parseSeasonLabelAndSortKey(rawTitle: String, normBase: String, currentSeasonNum: Int, slug: String = ""): ParsedSeason? {
        val explicit = parseExplicitSeason(rawTitle, slug)
        if (explicit != null) return explicit
        
        val cleaned = cleanNoiseForSeason(rawTitle)
        val normStripped = normalizeMatchText(cleaned)
        
        // If the title is essentially the same as base, it is season 1
        if (normStripped == normBase) {
            return ParsedSeason(1, "Season 1", 100)
        }

        // If we are in season 2+ and this rawTitle looks like a season 1 name
        if (currentSeasonNum >= 2 && !cleaned.contains(": ")) {
            if (isFranchiseMatch(normBase, normStripped, slug)) {
                return ParsedSeason(1, "Season 1", 100)
            }
        }

        // Null tells the caller that no season could be determined for this title.
        return null
    }

}
