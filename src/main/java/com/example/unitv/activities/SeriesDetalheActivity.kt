/*
 * Shows the detail screen for a Series: on first creation it reads the Series sent in the
 * launching Intent, passes it to SeriesDetalheFragment through the fragment's arguments, and
 * places that fragment in the layout container.
 */
package com.example.unitv.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.unitv.R
import com.example.unitv.fragments.SeriesDetalheFragment
import com.example.unitv.models.Series

class SeriesDetalheActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_series_detalhe)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // earlier fragment with its arguments.
        if (savedInstanceState == null) {
            // Cria o fragment passando o objeto Series recebido via Intent
            val serie = intent.getSerializableExtra("serie") as? Series
            val fragment = SeriesDetalheFragment().apply {
                arguments = Bundle().apply {
                    // If the extra is missing or is not a Series, the safe cast gives null, so the
                    // fragment gets null under this key.
                    putSerializable("serie", serie)
                }
            }
            // Substitui o container do layout com o fragment
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_series, fragment)
                .commit()
        }
    }
}
