package com.example.unitv.activities

import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.UserInfo
import com.example.unitv.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

// Extensión para realizar el login usando una URL DNS
suspend fun CoroutineScope.loginWithDnsBody(
    tempApi: ApiService,
    user: String,
    pass: String,
    activity: LoginActivity,
    userInfo: UserInfo,
    dnsUrl: String
): Boolean {
    // Llamadas paralelas para obtener todos los datos necesarios
    val liveCatsJob = async { tempApi.getLiveCategories(user, pass) }
    val liveStreamsJob = async { tempApi.getLiveStreams(user, pass) }
    val vodCatsJob = async { tempApi.getVodCategories(user, pass) }
    val vodStreamsJob = async { tempApi.getVodStreams(user, pass) }
    val seriesJob = async { tempApi.getSeries(user, pass) }
    val seriesCatsJob = async { tempApi.getSeriesCategories(user, pass) }

    // Esperar a que todas las respuestas estén listas
    val liveCatResponse = liveCatsJob.await()
    val liveStreamsResponse = liveStreamsJob.await()
    val vodCatResponse = vodCatsJob.await()
    val vodStreamsResponse = vodStreamsJob.await()
    val seriesResponse = seriesJob.await()
    val seriesCatsResponse = seriesCatsJob.await()

    // Las respuestas principales deben ser exitosas; las categorías de series son opcionales
    if (!liveCatResponse.isSuccessful || !liveStreamsResponse.isSuccessful ||
        !vodCatResponse.isSuccessful || !vodStreamsResponse.isSuccessful ||
        !seriesResponse.isSuccessful) {
        return false
    }

    // Obtener todos los cuerpos de respuesta de una vez
    val liveCats = liveCatResponse.body() ?: emptyList()
    val liveStreams = liveStreamsResponse.body() ?: emptyList()
    val vodCats = vodCatResponse.body() ?: emptyList()
    val vodStreams = vodStreamsResponse.body() ?: emptyList()
    val series = seriesResponse.body() ?: emptyList()

    // Procesamiento de categorías de series
    val seriesCats = if (seriesCatsResponse.isSuccessful) {
        seriesCatsResponse.body() ?: emptyList()
    } else {
        // Estrategia alternativa: construir las categorías a partir de las series
        val groupedSeries = series.groupBy { it.categoryId }
        // One category per distinct categoryId, named after the first series in its group. For
        // example, series in categories 3, 1, 3 give categories 1 and 3, in that order.
        groupedSeries.map { (categoryId, seriesList) ->
            SeriesCategory(
                categoryId = categoryId,
                categoryName = seriesList.firstOrNull()?.categoryName ?: "Categoria $categoryId",
                parentId = -1
            )
        }.sortedBy { it.categoryId }
    }

    // Verificación antes de almacenar
    if (liveStreams.isEmpty() && vodStreams.isEmpty() && series.isEmpty()) {
        return false // Si todos son vacíos, no tiene sentido almacenar
    }

    // Almacenamiento en el dispatcher de IO (sólo la primera DNS que llega aquí)
    if (!activity.loginSalvo.compareAndSet(false, true)) return false
    withContext(Dispatchers.IO) {
        saveLoginState(
            activity, userInfo, liveCats, liveStreams, vodCats,
            vodStreams, series, seriesCats, dnsUrl, user, pass
        )
    }

    return true
}
