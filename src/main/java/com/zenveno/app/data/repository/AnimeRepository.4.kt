/*
 * Routes anime stream and detail lookups across three site scrapers and passes favorite calls
 * through to the DAO. getMirrorStream picks a scraper from host names inside the mirror id, then
 * from the anime id prefix, and otherwise uses the active scraper. findFallbackEpisodeStream runs
 * after an episode fails. It searches the other enabled servers by a cleaned title and episode
 * number, and returns the first episode detail that carries a usable stream link.
 */
package com.zenveno.app.data.repository

import com.zenveno.app.data.local.dao.AnimeDao
import com.zenveno.app.data.local.entity.FavoriteEntity
import com.zenveno.app.data.remote.AnoboyDirectScraper
import com.zenveno.app.data.remote.OtakudesuDirectScraper
import com.zenveno.app.data.remote.RemoteConfigRepository
import com.zenveno.app.data.remote.SamehadakuDirectScraper
import com.zenveno.app.util.AnimeIdUtils
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class AnimeRepository @Inject constructor(
    private val animeDao: AnimeDao,
    private val otakudesuScraper: OtakudesuDirectScraper,
    private val anoboyScraper: AnoboyDirectScraper,
    private val samehadakuScraper: SamehadakuDirectScraper,
    private val remoteConfigRepository: RemoteConfigRepository,
) {
    suspend fun getMirrorStream(animeId: String, mirrorId: String): com.zenveno.app.data.model.MirrorResponse {
        // Order matters: host checks on mirrorId are tested before animeId prefixes, so a mirror
        // hosted on one of these hosts goes to samehadakuScraper even when the anime id starts
        // with "anoboy:". Ids that match nothing go to getActiveScraper().
        val scraper = when {
            mirrorId.contains("sametv.online", ignoreCase = true) ||
            mirrorId.contains("filedon.co", ignoreCase = true) ||
            mirrorId.contains("r2.cloudflarestorage.com", ignoreCase = true) -> samehadakuScraper
            mirrorId.startsWith("eyJ") -> otakudesuScraper
            animeId.startsWith("samehadaku:") -> samehadakuScraper
            animeId.startsWith("anoboy:")     -> anoboyScraper
            else -> getActiveScraper()
        }
        
        return scraper.getMirrorStream(mirrorId)
    }

    suspend fun findFallbackEpisodeStream(
        animeTitle: String,
        episodeTitle: String,
        failedEpisodeId: String
    ): com.zenveno.app.data.model.EpisodeDetailResponse? {
        // The failed id's prefix names the server to skip. An id with no known prefix counts as
        // otakudesu, so otakudesu is excluded in that case.
        val primaryServerId = when {
            failedEpisodeId.startsWith("samehadaku:") -> "samehadaku"
            failedEpisodeId.startsWith("anoboy:")     -> "anoboy"
            else                                      -> "otakudesu"
        }
        // Example: "One Piece Episode 1071 Sub Indo" loses everything from "Episode" onward and
        // becomes "One Piece". The second regex strips a trailing "Sub Indo" when no episode
        // marker preceded it.
        val strippedTitle = animeTitle
            .replace(Regex("""(?i)\s*(?:episode|eps|ep)\s*\d+.*$"""), "")
            .replace(Regex("""(?i)\s*sub\s*indo\s*$"""), "")
            .trim()
        // A blank title would give a meaningless search, so there is no fallback.
        if (strippedTitle.isBlank()) return null

        // Extract episode number from episodeTitle first,
        // fallback to failedEpisodeId if title doesn't contain it.
        val epRegex = Regex("""(?i)(?:episode|eps|ep)[\s_-]*(\d+)""")
        // Example: "Eps 12" gives 12. If the title has no number, an id such as "x-episode-12"
        // gives 12. When epNum is null, the first listed episode is used instead.
        val epNum = epRegex.find(episodeTitle)?.groupValues?.get(1)?.toIntOrNull()
            ?: epRegex.find(failedEpisodeId)?.groupValues?.get(1)?.toIntOrNull()

        // Servers are tried in the order getEnabledServers returns them.
        val fallbackServers = remoteConfigRepository.getEnabledServers()
            .filter { it.id != primaryServerId }

        for (server in fallbackServers) {
            // Any exception from search or detail lookup abandons only this server, and the loop
            // moves to the next one.
            try {
                val scraper = scraperForSource(server.id)
                val searchResults = scraper.searchAnime(strippedTitle).searchResults
                // Only the top search result is tried. An empty result list skips this server.
                val bestMatch = searchResults.firstOrNull() ?: continue

                val animeDetail = scraper.getAnimeDetail(AnimeIdUtils.normalizeAnimeId(bestMatch.id))
                val episodeList = animeDetail.episodeList?.takeIf { it.isNotEmpty() } ?: continue

                // An episode matches when the number in its title or, failing that, in its id equals epNum
                val targetEp = (if (epNum != null) {
                    episodeList.firstOrNull { ep ->
                        epRegex.find(ep.title)?.groupValues?.get(1)?.toIntOrNull() == epNum ||
                            epRegex.find(ep.id)?.groupValues?.get(1)?.toIntOrNull() == epNum
                    }
                } else episodeList.firstOrNull()) ?: continue

                val episodeDetail = scraper.getEpisodeDetail(AnimeIdUtils.normalizeEpisodeId(targetEp.id))

                // Path 1: direct linkStream already resolved by this source
                if (!episodeDetail.linkStream.isNullOrBlank() && episodeDetail.linkStream != "-") {
                    return episodeDetail
                }

                // Path 2: try mirrors 2 → 3 → 1
                val mirrors = (episodeDetail.mirror2?.mirrorList ?: emptyList()) +
                              (episodeDetail.mirror3?.mirrorList ?: emptyList()) +
                              (episodeDetail.mirror1?.mirrorList ?: emptyList())

                for (mirror in mirrors) {
                    if (mirror.id.isBlank() || mirror.id == "-") continue
                    // runCatching keeps one failing mirror from abandoning the whole server. For
                    // each mirror, linkStream is preferred over streamLink.
                    val stream = runCatching { scraper.getMirrorStream(mirror.id) }.getOrNull()
                    val streamLink = stream?.linkStream ?: stream?.streamLink
                    if (!streamLink.isNullOrBlank() && streamLink != "-") {
                        // The returned copy keeps every other field of episodeDetail and replaces
                        // only the link.
                        return episodeDetail.copy(linkStream = streamLink)
                    }
                }
            } catch (e: Exception) {
                // Try next server
            }
        }
        // Reached when no enabled server other than the failed one produced a link.
        return null
    }

    fun getFavorites(): Flow<List<FavoriteEntity>> = animeDao.getFavorites()

    suspend fun isFavorite(id: String): Boolean = animeDao.isFavorite(id)

    suspend fun insertFavorite(favorite: FavoriteEntity) {
        animeDao.insertFavorite(favorite)
    }

}
