/*
 * Shows a full-screen fallback screen when content fails to load. It displays the stored username
 * and the subscription expiry date, and offers three buttons. onCreate hides the system bars,
 * binds the views, fills the labels, attaches focus zoom animations and wires the buttons. Retry
 * reads the saved credentials, points RetrofitClient at the saved base URL, fetches live streams,
 * caches them and opens MainActivity.
 */
package com.example.unitv.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.example.unitv.R
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.CacheManager

import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

class ErrorActivity : AppCompatActivity() {

    private lateinit var txtMessage: TextView
    private lateinit var txtUsuarioLogado: TextView
    private lateinit var txtVencimento: TextView
    private lateinit var btnLogin: Button
    private lateinit var btnExit: Button
    private lateinit var btnRetry: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_error)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Referências dos elementos visuais
        txtMessage = findViewById(R.id.txtErrorMessage)
        txtUsuarioLogado = findViewById(R.id.txtUsuarioLogado)
        txtVencimento = findViewById(R.id.txtVencimento)
        btnLogin = findViewById(R.id.btnGoLogin)
        btnExit = findViewById(R.id.btnExitApp)
        btnRetry = findViewById(R.id.btnRetry)

        // Mensagem amigável sem expor erro técnico
        txtMessage.text = "Problema ao carregar o conteúdo. Verifique sua lista ou entre em contato com o suporte."

        // Exibe usuário e vencimento
        carregarUsuarioEExpiracao()

        // Foco com zoom animado
        aplicarZoomFocus(btnLogin)
        aplicarZoomFocus(btnRetry)
        aplicarZoomFocus(btnExit)

        // Listeners
        btnLogin.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            // NEW_TASK with CLEAR_TASK empties the current task before LoginActivity starts, so
            // Back from login cannot return to this screen or to earlier ones.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }

        btnExit.setOnClickListener {
            // Finishes this activity and the activities below it in the task that share its
            // affinity.
            finishAffinity()
        }

        btnRetry.setOnClickListener {
            tentarReconectar()
        }
    }

    private fun carregarUsuarioEExpiracao() {
        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        // When no username is stored, the label shows the default "Desconhecido" instead of null.
        val username = prefs.getString("username", "Desconhecido")
        txtUsuarioLogado.text = "Usuário: $username"

        val userInfo = CacheManager.loadUserInfo(this)
        val timestampExp = userInfo?.exp_date

        // exp_date is read as seconds since the epoch and multiplied by 1000 for Date's
        // milliseconds, so 1,000,000 becomes 1,000,000,000 ms. Missing user info, a null value, or
        // zero or below all show "N/A".
        if (timestampExp != null && timestampExp > 0) {
            val dataFormatada = java.text.SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(Date(timestampExp * 1000))
            txtVencimento.text = "Vencimento: $dataFormatada"
        } else {
            txtVencimento.text = "Vencimento: N/A"
        }
    }

    private fun tentarReconectar() {
        val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        val username = prefs.getString("username", null)
        val password = prefs.getString("password", null)
        val baseUrl = prefs.getString("baseUrl", null)

        // If any of the three values is null or empty, the method returns before any network call
        // and asks the user to log in again.
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
            Toast.makeText(this, "Dados de login ausentes. Faça login novamente.", Toast.LENGTH_LONG).show()
            return
        }

        // lifecycleScope cancels this coroutine when the activity is destroyed, so a late response
        // cannot start MainActivity from a finished screen.
        lifecycleScope.launch {
            try {
                // The client must be reconfigured before api is used, so the request goes to the
                // saved base URL.
                RetrofitClient.configureRetrofit(baseUrl)
                val response = RetrofitClient.api.getLiveStreams(username, password)
                // A null or empty stream list counts as unavailable, so the user stays on this
                // screen.
                if (response.isSuccessful && !response.body().isNullOrEmpty()) {
                    // Streams are cached before MainActivity starts, and finish() removes this
                    // screen from the back stack.
                    CacheManager.saveStreams(this@ErrorActivity, response.body()!!)
                    startActivity(Intent(this@ErrorActivity, MainActivity::class.java))
                    finish()
                } else {
                    Toast.makeText(this@ErrorActivity, "Sua lista ainda não está disponível.", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Any exception, including network failures, is reported with its message and
                // leaves the user here to retry.
                Toast.makeText(this@ErrorActivity, "Erro ao tentar reconectar: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun aplicarZoomFocus(botao: Button) {
        // The animation is reloaded on every focus change: zoom_in when the button gains focus and
        // zoom_out when it loses it.
        botao.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                val zoomIn = AnimationUtils.loadAnimation(this, R.anim.zoom_in)
                v.startAnimation(zoomIn)
            } else {
                val zoomOut = AnimationUtils.loadAnimation(this, R.anim.zoom_out)
                v.startAnimation(zoomOut)
            }
        }
    }
}
