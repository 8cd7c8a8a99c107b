/*
 * Shows one series passed in the arguments under the key serie: its name, plot, cover, a favourite
 * toggle, a horizontal season list and the episodes of the chosen season. Once the header is
 * filled, carregarTemporadas calls getSeriesInfo on the saved panel URL inside the view's
 * lifecycle scope. It keeps the season-to-episodes map and shows the first season, and tapping a
 * season feeds that season's episodes to the one episode adapter. Tapping an episode builds a
 * series stream URL from the saved login and opens PlayerActivity.
 */
package com.example.unitv.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.activities.PlayerActivity
import com.example.unitv.adapters.EpisodioAdapter
import com.example.unitv.adapters.TemporadaAdapter
import com.example.unitv.databinding.FragmentSeriesDetalheBinding
import com.example.unitv.models.Episode
import com.example.unitv.models.Series
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.FavoritesManager
import com.squareup.picasso.Picasso
import kotlinx.coroutines.launch

class SeriesDetalheFragment : Fragment() {

    private var _binding: FragmentSeriesDetalheBinding? = null
    private val binding get() = _binding!!

    /**
     * Assigned at the start of onViewCreated. If the argument is absent, onViewCreated returns
     * before any code that reads it is wired up.
     */
    private lateinit var serie: Series
    private lateinit var episodioAdapter: EpisodioAdapter
    /**
     * Season keys are strings taken from the response; the map is replaced whole when data arrives
     * and stays empty until then.
     */
    private var episodiosPorTemporada: Map<String, List<Episode>> = emptyMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSeriesDetalheBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe cast makes a value of the wrong type behave like a missing argument: a toast,
        // then an empty screen.
        serie = arguments?.getSerializable("serie") as? Series ?: run {
            Toast.makeText(context, "Série não encontrada.", Toast.LENGTH_SHORT).show()
            return
        }

        binding.txtSerieName.text = serie.name
        binding.txtSeriePlot.text = serie.plot ?: "Sinopse não disponível."
        // A blank cover never reaches Picasso. Placeholder and error use the same drawable, so a
        // failed load looks the same as having no cover.
        if (serie.cover.isBlank()) {
            binding.imgSerieCover.setImageResource(R.drawable.ic_placeholder)
        } else {
            Picasso.get().load(serie.cover).placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder).into(binding.imgSerieCover)
        }

        atualizarBotaoFavorito()
        binding.btnFavorite.setOnClickListener {
            // The toggle reads the stored state each time rather than keeping a local flag, then
            // the button label is read back from storage.
            if (FavoritesManager.isFavoriteSeries(requireContext(), serie.seriesId)) {
                FavoritesManager.removeFavoriteSeries(requireContext(), serie.seriesId)
            } else {
                FavoritesManager.addFavoriteSeries(requireContext(), serie.seriesId)
            }
            atualizarBotaoFavorito()
        }

        // Created empty so the list has an adapter before the network reply; mostrarEpisodios
        // later swaps its data.
        episodioAdapter = EpisodioAdapter(emptyList()) { episodio -> reproduzirEpisodio(episodio) }
        binding.rvEpisodios.layoutManager = LinearLayoutManager(context)
        binding.rvEpisodios.adapter = episodioAdapter
        binding.rvTemporadas.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        carregarTemporadas()
    }

    private fun atualizarBotaoFavorito() {
        val favorita = FavoritesManager.isFavoriteSeries(requireContext(), serie.seriesId)
        binding.btnFavorite.text = if (favorita) "Remover dos Favoritos" else "Adicionar aos Favoritos"
    }

    // Busca temporadas e episódios no painel com o login salvo
    private fun carregarTemporadas() {
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        val user = prefs.getString("username", "") ?: ""
        val pass = prefs.getString("password", "") ?: ""
        val base = prefs.getString("baseUrl", "") ?: ""

        // Tied to the view lifecycle, so the coroutine is cancelled when the view is destroyed and
        // does not touch binding after onDestroyView clears it.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val response = RetrofitClient.getApiForUrl(base).getSeriesInfo(user, pass, serie.seriesId)
                val info = response.body()
                // An HTTP error, an empty body and a body with no episodes all end the same way,
                // with a toast and no seasons.
                if (!response.isSuccessful || info == null || info.episodes.isNullOrEmpty()) {
                    Toast.makeText(context, "Não foi possível carregar os episódios.", Toast.LENGTH_SHORT).show()
                    return@launch
                }
                episodiosPorTemporada = info.episodes
                // Numeric keys sort by value and non-numeric keys go last. Keys 10, 2, x, 1 become
                // 1, 2, 10, x, whereas a plain string sort would put 10 before 2.
                val temporadas = info.episodes.keys.sortedBy { it.toIntOrNull() ?: Int.MAX_VALUE }
                binding.rvTemporadas.adapter = TemporadaAdapter(temporadas) { temporada -> mostrarEpisodios(temporada) }
                // first() cannot throw here because an empty episode map already returned above.
                mostrarEpisodios(temporadas.first())
            } catch (e: Exception) {
                // Any exception from the call or its parsing ends in a toast that shows its
                // message.
                Toast.makeText(context, "Erro ao carregar a série: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun mostrarEpisodios(temporada: String) {
        episodioAdapter.updateData(episodiosPorTemporada[temporada] ?: emptyList())
    }

    private fun reproduzirEpisodio(episodio: Episode) {
        val prefs = requireActivity().getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)
        // Unlike abrirCanal, this keeps the whole base including any path, and removes every
        // trailing slash so the join has exactly one. With user u, password p, episode 77 and
        // extension mkv, the URL ends in /series/u/p/77.mkv.
        val base = (prefs.getString("baseUrl", "") ?: "").trimEnd('/')
        val user = prefs.getString("username", "") ?: ""
        val pass = prefs.getString("password", "") ?: ""
        val url = "$base/series/$user/$pass/${episodio.id}.${episodio.containerExtension}"
        // Only the primary URL is set; episodes get no fallback extra.
        startActivity(Intent(requireContext(), PlayerActivity::class.java).putExtra(PlayerActivity.EXTRA_PRIMARY_URL, url))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
