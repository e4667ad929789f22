package com.zenveno.app.data.remote

import com.zenveno.app.data.model.MirrorResponse

// The mirror id is returned unchanged as a direct stream.
internal suspend fun directMirrorStream(mirrorId: String): MirrorResponse =
    MirrorResponse("Direct", mirrorId, mirrorId, mirrorId)
