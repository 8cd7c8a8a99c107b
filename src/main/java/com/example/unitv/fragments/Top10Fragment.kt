/*
 * Shows the ten highest-rated films from the cache in a five-column grid, and each film opens
 * through the PIN check.
 */
package com.example.unitv.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.example.unitv.adapters.VodStreamAdapter
import com.example.unitv.databinding.FragmentTop10Binding
import com.example.unitv.utils.CacheManager

class Top10Fragment : Fragment() {

    private var _binding: FragmentTop10Binding? = null
    /**
     * Non-null only while the view exists, because onDestroyView clears it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTop10Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Os dez filmes com a melhor nota do painel, do melhor para o pior
        val top10 = (CacheManager.loadVodStreams(requireContext()) ?: emptyList())
            .sortedByDescending { it.rating?.toDoubleOrNull() ?: 0.0 }
            .take(10)
        // Ratings are strings, so a missing or unparsable rating counts as 0.0 and sinks to the
        // end. The sort is stable, so equal ratings keep their cache order, and fewer than ten
        // films are all shown.
        binding.rvTop10.layoutManager = GridLayoutManager(requireContext(), 5)
        binding.rvTop10.adapter = VodStreamAdapter(top10) { filme ->
            abrirComPin(filme.name) { abrirFilme(filme) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
