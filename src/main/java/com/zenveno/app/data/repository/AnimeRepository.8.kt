/*
 * Decides which titles belong to the same TV franchise, for a related-seasons list, and builds
 * recommendation lists. A raw title passes through cleanNoiseForSeason, then stripFranchiseTitle,
 * then normalizeMatchText, and the result is tested by isFranchiseMatch, which also uses
 * isSpinOffMismatch and the id. addCandidate runs this chain and appends accepted items to
 * caller-owned lists, using a shared seenIds set so repeated calls keep one entry per id.
 * getRecommendations reads home data from inMemoryHome when set, otherwise from getHome, and falls
 * back to one genre request.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.Genre
import com.zenveno.app.data.model.HomeResponse
import com.zenveno.app.data.model.RecommendedAnimeItem
import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.util.AnimeIdUtils
import java.util.Locale
import javax.inject.Singleton
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Repository for anime data. Among other things it searches related seasons,
 * builds recommendation lists and cleans up and compares titles.
 */
@Singleton
class AnimeRepository {

    /**
     * Each source search gets 5000 ms; after that searchOnSource gives up on that source and
     * returns an empty list.
     */
    private val homeSourcesTimeoutMs = 5000L
    /**
     * When non-null, getRecommendations uses this instead of calling getHome.
     */
    private var inMemoryHome: HomeResponse? = null

    private suspend fun searchOnSource(
        repository: AnimeRepository,
        query: String,
        slug: String
    ): List<SearchItem> {
        // withTimeoutOrNull turns only its own timeout into null, which becomes an empty list;
        // other exceptions from the source propagate to the caller.
        return withTimeoutOrNull(homeSourcesTimeoutMs) {
            // Only the exact slug "anoboy" selects that source; every other slug, including
            // unknown ones, goes to samehadaku.
            val r = when (slug) {
                "anoboy" -> repository.anoboy.searchAnime(query, repository)
                else     -> repository.samehadaku.searchAnime(query, repository)
            }
            r.animeList
        } ?: emptyList()
    }

    /**
     * Returns true only when a candidate was appended. Filters run cheapest-first: id and title
     * normalization, blank check, type hint, non-season keywords, franchise match, season parsing,
     * and finally the dedup set.
     */
    private fun addCandidate(
        baseTitle: String,
        repository: AnimeRepository,
        excludeId: String,
        currentSeasonNum: Int,
        seenIds: MutableSet<String>,
        candidates: MutableList<RelatedSeasonCandidate>,
        rawAnimeId: String,
        thumb: String,
        rawTitle: String,
        episode: String,
        typeHint: String? = null,
        normBase: String = baseTitle
    ): Boolean {
        val animeId = AnimeIdUtils.normalizeAnimeId(rawAnimeId)
        val cleanTitle = repository.cleanNoiseForSeason(rawTitle)
        if (animeId.isBlank() || cleanTitle.isBlank()) return false
        if (repository.isNonTvType(typeHint)) return false
        if (repository.isNonSeasonTitle(cleanTitle)) return false

        // The current anime skips the franchise test so it always stays in the list if it parses,
        // and it is flagged isCurrent.
        val isExcluded = animeId == excludeId
        // Season suffixes are stripped before normalizing, so "Bleach Season 2" compares as
        // "bleach".
        val candNorm = repository.normalizeMatchText(repository.stripFranchiseTitle(cleanTitle))
        if (!isExcluded && !repository.isFranchiseMatch(normBase, candNorm, animeId)) return false

        // Parse season label/sort key BEFORE dedup check so rejected items don't block valid duplicates
        val parsed = repository.parseSeasonLabelAndSortKey(cleanTitle, normBase, currentSeasonNum, animeId)
            ?: return false

        // seenIds is shared across calls, so the first parsed occurrence of an id wins and later
        // ones are dropped.
        if (!seenIds.add(animeId)) return false

        candidates.add(
            RelatedSeasonCandidate(
                animeId        = animeId,
                thumb          = thumb,
                title          = cleanTitle,
                episode        = episode,
                seasonNum      = parsed.seasonNum,
                label          = parsed.label,
                sortKey        = parsed.sortKey,
                isCurrent      = isExcluded
            )
        )
        return true
    }

    // ── Recommendations ───────────────────────────────────────────────────────

    suspend fun getRecommendations(
        excludeAnimeId: String,
        genres: List<Genre>? = null,
        limit: Int = 10
    ): List<RecommendedAnimeItem> {
        // Seeding seen with the normalized excluded id keeps the current anime out of the results.
        val cleanExclude = AnimeIdUtils.normalizeAnimeId(excludeAnimeId)
        val seen   = mutableSetOf(cleanExclude)
        val result = mutableListOf<RecommendedAnimeItem>()

        // Home cache check
        val home = inMemoryHome ?: runCatching { getHome(forceRefresh = false) }.getOrNull()

        // A failing getHome is swallowed by runCatching, so this block is skipped and only the
        // genre fallback can supply items.
        if (home != null) {
            // Featured + ongoing first
            val topItems = (home.home?.featured ?: emptyList()) + (home.home?.ongoing ?: emptyList())
            // Featured items come before ongoing ones. seen.add runs before the thumb test, so an
            // id whose first appearance has a blank thumb is still marked seen and skipped later.
            for (item in topItems) {
                val id = AnimeIdUtils.normalizeAnimeId(item.id)
                if (id.isNotBlank() && seen.add(id) && item.thumb.isNotBlank()) {
                    result.add(RecommendedAnimeItem(id, item.title, item.thumb,
                        item.episode.ifBlank { "Ongoing" }))
                }
                if (result.size >= limit) return result
            }
            // Complete (has score/rating)
            for (item in (home.home?.complete ?: emptyList())) {
                val id = AnimeIdUtils.normalizeAnimeId(item.id)
                if (id.isNotBlank() && seen.add(id) && item.thumb.isNotBlank()) {
                    // A non-blank score becomes a label like "★ 8.5"; otherwise the episode text
                    // is used.
                    val label = item.score?.takeIf { it.isNotBlank() }?.let { "★ $it" } ?: item.episode
                    result.add(RecommendedAnimeItem(id, item.title, item.thumb, label))
                }
                if (result.size >= limit) return result
            }
        }

        // Only fetch genre list if we don't have enough from home
        if (result.size >= 4 || genres.isNullOrEmpty()) return result.take(limit)

        // Fetch from first genre only (one request)
        val genre = genres.first()
        // Reached only when home gave fewer than 4 items and genres is non-empty. For example, 3
        // home items with limit 10 fetches page 1 of the first genre. A failed request yields no
        // extra items.
        val genreItems = runCatching { getAnimeByGenre(genre.genreId, genre.genreName, 1).animeList }
            .getOrDefault(emptyList())
        for (item in genreItems) {
            val id = AnimeIdUtils.normalizeAnimeId(item.id)
            // thumb is nullable here, and == true rejects both null and blank. The label falls
            // back from score to episode to "TV".
            if (id.isNotBlank() && seen.add(id) && item.thumb?.isNotBlank() == true) {
                result.add(RecommendedAnimeItem(id, item.displayTitle, item.thumb,
                    item.score?.takeIf { it.isNotBlank() }?.let { "★ $it" } ?: item.episode ?: "TV"))
            }
            if (result.size >= limit) break
        }
        return result.take(limit)
    }

    // ── Filtering / matching ──────────────────────────────────────────────────

    private fun isNonTvType(typeHint: String?): Boolean {
        // A missing or blank hint is treated as TV, so only an explicit non-TV value rejects. "TV"
        // and "TV Series" pass in any case, while "Movie" returns true.
        val hint = typeHint?.trim().orEmpty()
        if (hint.isBlank()) return false
        return !hint.equals("TV", ignoreCase = true) &&
                !hint.equals("TV Series", ignoreCase = true)
    }

    private fun isNonSeasonTitle(title: String): Boolean {
        val nonTvKeywords = Regex(
            "(?i)\\b(live\\s*action|movie|film|ova|oad|ona|special|" +
            "recap|summary|fan\\s*letter|picture\\s*drama|mini\\s*anime|chibi|pv|trailer)\\b"
        )
        // Word boundaries and (?i) make "Naruto Movie 2" or "Bleach OVA" match, but not a word
        // that merely contains "film".
        return nonTvKeywords.containsMatchIn(title)
    }

    /**
     * Removes "(Episode N ...)" groups anywhere and one trailing release tag. For example, "Bleach
     * (Episode 5) Sub Indo" becomes "Bleach Sub Indo", then "Bleach".
     */
    private fun cleanNoiseForSeason(raw: String): String {
        var t = raw.trim()
        t = Regex("(?i)\\s*\\(\\s*episode\\s+\\d+[^)]*\\)").replace(t, "")
        t = Regex("(?i)\\s*(?:sub\\s*indo|subtitle\\s*indonesia|batch|bd|blu-?ray|uncensored)\\s*$")
            .replace(t, "")
        t = Regex("(?i)\\s*\\(\\s*episode\\s+\\d+[^)]*\\)").replace(t, "")
        return t.trim()
    }

    /**
     * Detects spin-offs: if one title contains a spin-off keyword
     * (alternative/gaiden/side story/vigilante/illegals/nikki/chibi ...) and the other doesn't,
     * they should NOT be linked.
     *
     * Returns true if they represent DIFFERENT shows that should not be linked.
     */
    private fun isSpinOffMismatch(normBase: String, normCand: String): Boolean {
        val spinOffKeywords = listOf(
            "alternative", "gaiden", "spinoff", "spin off",
            "side story", "vigilante", "illegals", "nikki", "chibi"
        )
        // Uses plain substring tests, so a keyword inside a longer word also counts. A mismatch
        // occurs when exactly one side contains some keyword; both containing it is fine.
        for (kw in spinOffKeywords) {
            val candHas = normCand.contains(kw)
            val baseHas = normBase.contains(kw)
            if (candHas != baseHas) return true
        }
        return false
    }

    /**
     * Returns true if [normStripped] and [normBase] belong to the same franchise/season set.
     *
     * Handles three cases:
     * 1. Exact stripped match    — the stripped candidate equals the base title
     * 2. Prefix relationship     — the shorter title (at least 6 chars and 2 words) plus a space
     *                              starts the longer one
     * 3. Slug-derived base match — the slug without spaces starts with the base without spaces
     */
    private fun isFranchiseMatch(normBase: String, normStripped: String, slug: String): Boolean {
        // The spin-off check runs before the exact and prefix tests, so a keyword difference
        // vetoes any match.
        if (normStripped.isBlank()) return false
        if (isSpinOffMismatch(normBase, normStripped)) return false
        if (normStripped == normBase) return true

        // Prefix check: shorter must be at least 6 chars and 2 words, and shorter+" " must start longer.
        val shorter: String
        val longer: String
        if (normBase.length <= normStripped.length) {
            shorter = normBase; longer = normStripped
        } else {
            shorter = normStripped; longer = normBase
        }
        // The trailing space stops "kimetsu no yaiba" from matching "kimetsu no yaibax", but it
        // accepts "kimetsu no yaiba yuukaku hen". A one-word base like "bleach" fails this test.
        if (shorter.length >= 6 && shorter.split(" ").size >= 2 && longer.startsWith("$shorter ")) return true

        // Slug-based check: the normalized slug (source prefix removed) must start with the base
        if (slug.isNotBlank()) {
            // Example: "samehadaku:bleach-sennen-kessen-hen" normalizes to
            // "bleachsennenkessenhen", which starts with "bleach" (6 chars), so it matches.
            val slugClean = slug.removePrefix("samehadaku:").removePrefix("anoboy:")
            val normSlug = normalizeMatchText(slugClean)
            val baseWords = normBase.replace(" ", "")
            val slugWords = normSlug.replace(" ", "")
            if (baseWords.length >= 6 && slugWords.startsWith(baseWords)) return true
        }
        return false
    }

    /**
     * Strips season/numbering suffixes from a title so that all seasons of the
     * same show reduce to the same base string.
     *
     * Examples:
     *   "Bleach"                       → "Bleach"
     *   "Bleach Season 2"              → "Bleach"
     *   "One Piece 3rd Season"         → "One Piece"
     */
    private fun stripFranchiseTitle(raw: String): String {
        // The output is still mixed-case; callers pass it through normalizeMatchText before
        // comparing.
        var t = cleanNoiseForSeason(raw)

        // ── Step 0: pre-process parenthetical season labels ──────────────────
        // "Title (2nd Season) - Subtitle" or "Title (Season 2): Sub"
        // Remove the "(Season N)" part first, then drop the trailing subtitle:
        // after a dash/en-dash/em-dash separator, or else after the last colon.
        val parenSeasonRx = Regex(
            "(?i)\\(\\s*(?:season\\s*\\d+|s\\d+|\\d+(?:st|nd|rd|th)\\s*season" +
            "|part\\s*\\d+|cour\\s*\\d+)\\s*\\)"
        )
        // Subtitles are dropped only when a parenthetical season label exists. "Title (Season 2):
        // Sub" becomes "Title : Sub", then "Title".
        if (parenSeasonRx.containsMatchIn(t)) {
            t = parenSeasonRx.replace(t, "").trim()
            // Strip a subtitle that follows a dash separator.
            // "Boku no Hero Academia - The Other One's Justice" → "Boku no Hero Academia"
            val dashSubtitle = Regex("\\s+[–—-]\\s+[^–—-]+$")
            // This requires spaces around the dash and no further dash in the subtitle, so
            // hyphenated words survive.
            if (dashSubtitle.containsMatchIn(t)) {
                t = dashSubtitle.replace(t, "").trim()
            } else if (t.contains(":")) {
                // Otherwise drop everything after the last colon
                t = t.substringBeforeLast(":").trim()
            }
        }

        // ── Step 1: turn " ROMAN :" before a colon into a plain colon ────────
        t = t.replace(Regex("\\s+(II|III|IV|V)\\s*:"), ":")

        // ── Step 2: keyword-based season/part strip ───────────────────────────
        // Drops a season/part/cour keyword (with an optional separator before it)
        // and everything after it.
        val keywordSep = "(?i)\\s*(?:[:–—-]\\s*)?"
        // The match runs from the keyword to the end of the string. "Shingeki no Kyojin: The Final
        // Season" becomes "Shingeki no Kyojin", and "Dr. Stone Season 2 Stone Wars" becomes "Dr.
        // Stone". Any title containing the words "the final" is also cut there.
        val keywordRx = Regex(
            keywordSep + "(?:" +
            "\\bseason\\s*\\d+" +          // Season 2
            "|\\b\\d+(?:st|nd|rd|th)\\s*season" +
            "|\\bs\\d+\\b" +               // S2 / S02
            "|\\b(?:the\\s+)?final\\s*season" + // Final Season / The Final Season
            "|\\bthe\\s*final\\b" +        // The Final
            "|\\bpart\\s*\\d+" +           // Part 2
            "|\\bcour\\s*\\d+" +           // Cour 2
            ").*$"
        )
        t = keywordRx.replace(t, "").trim()

        // ── Step 3: standalone Roman Numeral suffix removal ──────────────────
        // "Bleach II" → "Bleach", "One Piece III" → "One Piece"
        t = t.replace(Regex("(?:\\s|:)(II|III|IV|V)\\s*$"), "")
        // The next step removes only a lone trailing digit 2–9 preceded by whitespace, so "Mob
        // Psycho 100" and "Title 10" keep their numbers.
        t = t.trim()

        // Standalone digit suffix: "One Piece 2" → "One Piece"
        t = t.replace(Regex("\\s+[2-9]\\s*$"), "").trim()

        // ── Step 4: strip trailing colons, dashes and spaces ─────────────────
        t = t.trimEnd(':', '–', '—', '-', ' ').trim()

        return t
    }

    private fun normalizeMatchText(raw: String): String {
        // Locale.ROOT avoids locale-specific casing. Any non-ASCII-alphanumeric character becomes
        // a space, so "Re:Zero!" becomes "re zero" and "Kōhai" becomes "k hai".
        return raw.lowercase(Locale.ROOT)
            .replace(Regex("[^a-z0-9\\s]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

}
