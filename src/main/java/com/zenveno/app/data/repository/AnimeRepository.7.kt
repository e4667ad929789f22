/*
 * Builds the ordered list of related seasons for one anime entry. It searches the entry's own
 * source by franchise title and falls back to shorter queries when hits are scarce. Each hit goes
 * through addCandidate, which shares the seenIds set and the candidates list with every pass. When
 * season numbers are missing, it searches a second source, first hit by hit and then through the
 * largest cluster of matching titles. Non-current candidates are then probed in parallel for
 * episodes, sorted, de-duplicated and relabelled so that short labels stay distinct.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.model.RelatedSeasonItem
import com.zenveno.app.data.model.SearchItem
import com.zenveno.app.util.AnimeIdUtils
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/*
 * This file shows part 7 of 9 of the AnimeRepository class. This part builds the list of related
 * seasons for an anime: it gathers candidates from several sources, fixes up the season labels,
 * and returns the sorted, de-duplicated items.
 *
 * Members used here, declared in other parts:
 *   private suspend fun searchOnSource(source: String, query: String): List<SearchItem>
 *   private fun addCandidate(normBase: String, currentId: String, currentSeasonNum: Int, seenIds: MutableSet<String>, candidates: MutableList<Candidate>, id: String, source: String, title: String, thumb: String, type: String, key: String? = null): Boolean
 *   private fun isNonTvType(typeHint: String): Boolean
 *   private fun isNonSeasonTitle(title: String): Boolean
 *   private fun cleanNoiseForSeason(raw: String): String
 *   private fun stripFranchiseTitle(raw: String): String
 *   private fun normalizeMatchText(raw: String): String
 *   private fun parseSeasonLabelAndSortKey(rawTitle: String, normBase: String, currentSeasonNum: Int, slug: String): ParsedSeason?
 *   private class ParsedSeason
 *   class Candidate
 *   by name only: isFranchiseMatch, isSpinOffMismatch, parseExplicitSeason
 */
@Singleton
class AnimeRepository {

    suspend fun getRelatedSeasons(
        currentAnimeId: String,
        currentTitle: String,
        currentThumb: String,
        currentType: String,
    ): List<RelatedSeasonItem> {
        // An entry rejected by isNonTvType or isNonSeasonTitle gets no related seasons.
        if (isNonTvType(currentType) || isNonSeasonTitle(currentTitle)) return emptyList()

        val currentId = AnimeIdUtils.normalizeAnimeId(currentAnimeId)
        val strippedCurrent = stripFranchiseTitle(currentTitle)
        val normalizedBase = normalizeMatchText(strippedCurrent)
        // A normalized base shorter than three characters returns an empty list before any search
        // runs.
        if (normalizedBase.length < 3) return emptyList()

        // Tentukan sumber dari entry saat ini.
        val primarySource = when {
            // Any id without the samehadaku or anoboy prefix, including one with no prefix at all,
            // falls through to otakudesu.
            currentId.startsWith("samehadaku:") -> "samehadaku"
            currentId.startsWith("anoboy:") -> "anoboy"
            else -> "otakudesu"
        }

        val titleExplicit = parseExplicitSeason(currentTitle, currentId)
        // With no explicit season in the title, the current entry is treated as season 1.
        val currentSeasonNum = titleExplicit?.seasonNum ?: 1

        // ── 1st pass: search judul franchise pada sumber utama.
        var primaryHits = searchOnSource(primarySource, strippedCurrent)

        // ── 2nd pass: jika hasil sedikit/kosong, coba kata-kunci pertama judul.
        val firstToken = strippedCurrent.substringBefore(":").trim()
        val words = strippedCurrent.split(Regex("\\s+")).filter { it.isNotBlank() }
        // Extra hits are appended, not swapped in. For example, "Alpha Strike: Return" with at
        // most one hit searches again for "Alpha Strike", whose seven characters pass the
        // four-character minimum.
        if (primaryHits.size <= 1 && strippedCurrent.contains(":") && firstToken.length >= 4) {
            primaryHits = primaryHits + searchOnSource(primarySource, firstToken)
        }
        // This re-checks the size after the colon pass. For "Alpha Beta Gamma Delta", the query is
        // "Alpha Beta": ten characters, which meets the minimum of six.
        if (primaryHits.size <= 1 && words.size >= 4) {
            val shortQuery = words.take(2).joinToString(" ")
            if (shortQuery.length >= 6) {
                primaryHits = primaryHits + searchOnSource(primarySource, shortQuery)
            }
        }

        // Dedup hasil primer + entry saat ini.
        val seenIds = mutableSetOf<String>()
        val candidates = mutableListOf<Candidate>()

        // The current entry is added before any search hit, so it is always the first candidate
        // offered.
        addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
            currentId, primarySource, currentTitle, currentThumb, currentType)
        for (hit in primaryHits) {
            addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
                hit.id, primarySource, hit.title, hit.thumb ?: "", hit.type)
        }

        val coveredSeasons = candidates.map { it.seasonNum }.toMutableSet()
        // Season numbers of 90 or above are ignored when finding the highest season. With no lower
        // number, the current season is used.
        val maxSeason = coveredSeasons.filter { it < 90 }.maxOrNull() ?: currentSeasonNum
        // Covered seasons {1, 3} give a maximum of 3 with 2 missing, so there is a gap. {1} alone
        // gives a maximum of 1, so there is no gap.
        val hasSeasonGap = maxSeason >= 2 && (1..maxSeason).any { it !in coveredSeasons }

        // ── Cross-source: cari juga di sumber lain.
        val otherSource = if (primarySource == "otakudesu") "samehadaku" else "otakudesu"
        // && binds tighter than ||. The second source is also searched when the current entry is
        // season 2 or later and is the only candidate. A primary source of anoboy or samehadaku
        // pairs with otakudesu, and otakudesu pairs with samehadaku.
        if (hasSeasonGap || candidates.size <= 1 && currentSeasonNum >= 2) {
            var otherHits = searchOnSource(otherSource, strippedCurrent)
            // Unlike the primary pass, here the two-word query replaces the empty result.
            if (otherHits.isEmpty() && words.size >= 4) {
                val shortQuery = words.take(2).joinToString(" ")
                if (shortQuery.length >= 6) {
                    otherHits = searchOnSource(otherSource, shortQuery)
                }
            }
            for (hit in otherHits) {
                val qid = AnimeIdUtils.normalizeAnimeId(hit.id)
                val cleanedTitle = cleanNoiseForSeason(hit.title)
                if (isNonTvType(hit.type) || isNonSeasonTitle(cleanedTitle)) continue
                if (!isFranchiseMatch(normalizedBase, normalizeMatchText(stripFranchiseTitle(cleanedTitle)), qid)) continue
                val parsed = parseSeasonLabelAndSortKey(cleanedTitle, normalizedBase, currentSeasonNum, qid) ?: continue
                // A hit whose parsed season is already covered is skipped.
                if (parsed.seasonNum in coveredSeasons) continue
                // coveredSeasons grows only when addCandidate accepts the hit, so a later hit for
                // the same season is dropped.
                if (addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
                        qid, otherSource, hit.title, hit.thumb ?: "", hit.type)) {
                    coveredSeasons.add(parsed.seasonNum)
                }
            }

            // Jika masih ada gap, bandingkan kluster judul dari hasil sumber lain.
            if ((1..maxSeason.coerceAtLeast(2)).any { it !in coveredSeasons } && otherHits.size >= 2) {
                // The cluster step runs while seasons 1 to max(maxSeason, 2) still have a gap and
                // at least two other-source hits exist. maxSeason is not recomputed after the loop
                // above.
                data class OH(val item: SearchItem, val norm: String, val qid: String)
                val ohList = otherHits.mapNotNull { hit ->
                    val cleaned = cleanNoiseForSeason(hit.title)
                    if (isNonTvType(hit.type) || isNonSeasonTitle(cleaned)) return@mapNotNull null
                    val norm = normalizeMatchText(stripFranchiseTitle(cleaned))
                    if (norm.length < 4 || isSpinOffMismatch(normalizedBase, norm)) return@mapNotNull null
                    OH(hit, norm, AnimeIdUtils.normalizeAnimeId(hit.id))
                }
                // Hits are grouped by identical normalized stripped titles. maxByOrNull returns
                // the first largest group on a tie.
                val groups = ohList.groupBy { it.norm }
                val dominant = groups.maxByOrNull { it.value.size }
                if (dominant != null && dominant.value.size >= 2) {
                    val seasonNums = dominant.value.mapNotNull { oh ->
                        parseSeasonLabelAndSortKey(cleanNoiseForSeason(oh.item.title), dominant.key, currentSeasonNum, oh.qid)?.seasonNum
                    }.toSet()
                    // A cluster is used only if one of its parsed seasons is already covered,
                    // which ties it to the known franchise. Its key is then passed to
                    // addCandidate.
                    if (seasonNums.any { it in coveredSeasons }) {
                        for (oh in dominant.value) {
                            val parsed = parseSeasonLabelAndSortKey(cleanNoiseForSeason(oh.item.title), dominant.key, currentSeasonNum, oh.qid) ?: continue
                            if (parsed.seasonNum in coveredSeasons) continue
                            if (addCandidate(normalizedBase, currentId, currentSeasonNum, seenIds, candidates,
                                    oh.qid, otherSource, oh.item.title, oh.item.thumb ?: "", oh.item.type, dominant.key)) {
                                coveredSeasons.add(parsed.seasonNum)
                            }
                        }
                    }
                }
            }
        }

        // If only the current entry remains, there is nothing to relate.
        if (candidates.size <= 1) return emptyList()

        // ── Probe paralel untuk maksimal 12 kandidat non-current.
        val validAnimeIds = coroutineScope {
            // At most 12 non-current candidates are probed concurrently. An id counts only if it
            // supports stream episode URLs and fetchEpisodes returns episodes. Candidates past the
            // twelfth never enter validAnimeIds and drop out below.
            candidates
                .filter { !it.isCurrent }
                .take(12)
                .map { c ->
                    async {
                        val aid = c.id
                        if (!AnimeIdUtils.supportsStreamEpisodeUrl(aid)) return@async null
                        val eps = episodeRepository.fetchEpisodes(aid)
                        if (eps.isNotEmpty()) aid else null
                    }
                }
                .awaitAll()
                .filterNotNull()
                .toSet()
        }
        // The current entry is kept without a probe.
        val validCandidates = candidates.filter {
            it.isCurrent || it.id in validAnimeIds
        }
        // The sort that follows orders by ascending sortKey. At equal keys the current entry comes
        // first, then ids from the primary source, because false sorts before true.
        if (validCandidates.size <= 1) return emptyList()

        // ── Sortir. Tie-breaker: sumber utama lebih dulu.
        val sorted = validCandidates.sortedWith(
            compareBy<Candidate> { it.sortKey }
                .thenByDescending { it.isCurrent }
                .thenBy { c -> !c.id.startsWith("$primarySource:") }
        )

        // ── Dedup posisi dan id.
        val deduped = sorted
            .distinctBy { it.id }
            .distinctBy { it.sortKey }

        // distinctBy keeps the first item, so at a shared sortKey the current or primary-source
        // candidate survives.
        if (deduped.size <= 1) return emptyList()

        // A blank candidate thumb falls back to the current entry's thumb.
        val items = deduped.map { c ->
            RelatedSeasonItem(
                animeId = c.id,
                title = c.title,
                shortLabel = c.shortLabel,
                thumb = c.thumb.ifBlank { currentThumb },
                isCurrent = c.isCurrent,
            )
        }

        // ── Jika ada label "Cour N", ganti "Season 1" menjadi "Cour 1".
        val hasCourLabel = items.any { it.shortLabel.startsWith("Cour ") }
        // Labels "Season 1" and "Cour 2" become "Cour 1" and "Cour 2". Other labels are left as
        // they are.
        val courFixed = if (hasCourLabel) {
            items.map { item ->
                if (item.shortLabel == "Season 1") {
                    item.copy(shortLabel = "Cour 1")
                } else item
            }
        } else items

        // Pastikan label unik.
        val duplicateLabels = courFixed.groupingBy { it.shortLabel }.eachCount()
        // Counts how many times each duplicated label has been seen so far, to number the fallback
        // labels.
        val seasonAccum = mutableMapOf<String, Int>()
        return courFixed.map { item ->
            if ((duplicateLabels[item.shortLabel] ?: 0) > 1) {
                val next = seasonAccum.getOrDefault(item.shortLabel, 0) + 1
                seasonAccum[item.shortLabel] = next
                // A duplicated label takes the title text after its first colon, trimmed to 18
                // characters, unless that text is blank or equals the label. Otherwise it gets a
                // running number. Two "Season 2" items with no colon in their titles become
                // "Season 2 1" and "Season 2 2".
                val altLabel = item.title.substringAfter(":", "")
                    .trim()
                    .takeIf { it.isNotBlank() && !it.equals(item.shortLabel, ignoreCase = true) }
                    ?.take(18)
                    ?: "${item.shortLabel} $next"
                item.copy(shortLabel = altLabel)
            } else item
        }
    }

}
