/*
 * Shows a full-screen login form, fetches a list of server base URLs from a fixed host on submit,
 * and tries the entered credentials against each of them in parallel. fetchDnsAndLogin drives the
 * flow on lifecycleScope. Each server attempt runs tryLoginWithDns on the IO dispatcher, which
 * checks that the account is active and unexpired before handing off to loginWithDnsBody. The
 * first attempt to succeed flips a shared AtomicBoolean, opens MainActivity and cancels the rest.
 * If no attempt succeeds, an error is shown.
 */
package com.example.unitv.activities

import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.databinding.ActivityLoginBinding
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.FragmentsLive
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * The same base URL is the one checked by FragmentsLive.isAllowed and the one used by
     * RetrofitClient to fetch the server list.
     */
    private val CacheLiveIds = "https://cache-host.example/"
    // A primeira DNS que chega a salvar o login vence; as que terminam depois não sobrescrevem
    internal val loginSalvo = AtomicBoolean(false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // When the check fails, the activity finishes before binding is inflated, so no UI helper
        // may run on this path.
        if (!FragmentsLive.isAllowed(CacheLiveIds)) {
            finish() // fecha silenciosamente
            return
        }

        supportActionBar?.hide()
        window.decorView.systemUiVisibility = (
                android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        aplicarZoomFocus(binding.btnEntrar)

        Glide.with(this)
            .asGif()
            .load(R.drawable.loader)
            .into(binding.progressBar)

        // Both fields are trimmed first, so input made only of spaces counts as empty and no
        // request is made.
        binding.btnEntrar.setOnClickListener {
            val user = binding.edtUser.text.toString().trim()
            val pass = binding.edtPass.text.toString().trim()

            if (user.isNotEmpty() && pass.isNotEmpty()) {
                fetchDnsAndLogin(user, pass)
            } else {
                Toast.makeText(this, "Preencha usuário e senha", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun fetchDnsAndLogin(user: String, pass: String) {
        showLoading(true)
        updateStatus("Buscando servidores DNS...")

        // Running on lifecycleScope cancels the whole attempt if the activity is destroyed.
        lifecycleScope.launch {
            // Flag para saber se o login foi bem-sucedido
            val loginSuccessful = AtomicBoolean(false)
            try {
                val dnsApi = RetrofitClient.getDnsApi(CacheLiveIds)
                val dnsResponse = dnsApi.getDnsList()

                // A non-2xx response, a null body and an empty list all lead to the same error and
                // stop before any login is tried.
                val dnsList = if (dnsResponse.isSuccessful) dnsResponse.body() else null
                if (dnsList.isNullOrEmpty()) {
                    showError("Nenhuma DNS válida encontrada ou falha ao buscar a lista.")
                    return@launch
                }

                updateStatus("Autenticando... Por favor, aguarde.")

                // Tenta todas as DNS em paralelo; a primeira que autenticar encerra as demais
                supervisorScope {
                    dnsList.forEach { dnsUrl ->
                        launch(Dispatchers.IO) {
                            // The && runs compareAndSet only after a successful login. If two
                            // servers accept the credentials, only the first to flip the flag
                            // navigates, and the second gets false.
                            if (tryLoginWithDns(dnsUrl, user, pass) && loginSuccessful.compareAndSet(false, true)) {
                                // The attempt runs on IO, so view updates and the activity start
                                // are switched back to the main thread.
                                withContext(Dispatchers.Main) {
                                    updateStatus("Login realizado com sucesso!")
                                    navigateToMain()
                                    this@supervisorScope.cancel()
                                }
                            }
                        }
                    }
                }

                // Após a tentativa, se o login não foi bem-sucedido, mostramos o erro.
                if (!loginSuccessful.get()) {
                    showError("Falha ao autenticar. Verifique usuário, senha ou tente mais tarde.")
                }

            } catch (e: Exception) {
                // Cancellation is rethrown so that stopping the coroutine is not reported as a
                // connection error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                showError("Erro de conexão com o servidor de DNS.")
            } finally {
                // O bloco finally desativa o loading sempre que o login não teve sucesso
                if (!loginSuccessful.get()) {
                    showLoading(false)
                }
            }
        }
    }

    /**
     * Returns false on any failure, so one bad server never affects the parallel attempts on the
     * others. On success it returns whatever loginWithDnsBody returns.
     */
    internal suspend fun tryLoginWithDns(dnsUrl: String, user: String, pass: String): Boolean {
        return try {
            val tempApi = RetrofitClient.getApiForUrl(dnsUrl)
            val response = tempApi.getUserInfo(user, pass)
            if (response.isSuccessful && response.body() != null) {
                // The raw body is read once as a string and then parsed with Gson into
                // UserApiResponse.
                val responseString = response.body()!!.string()
                val userData = com.google.gson.Gson().fromJson(responseString, com.example.unitv.models.UserApiResponse::class.java)
                val userInfo = userData.userInfo ?: return false
                val status = userInfo.status
                val expDateTimestamp = userInfo.exp_date

                // The status is compared case-insensitively, and a null status fails this check.
                if (!"Active".equals(status, ignoreCase = true)) return false
                // exp_date is in seconds and is scaled to milliseconds for Date, so 100 becomes
                // 100000 ms. A null exp_date skips the expiry check.
                if (expDateTimestamp != null && java.util.Date(expDateTimestamp * 1000).before(java.util.Date())) return false



                // Se todas as verificações passaram, finaliza o login
                coroutineScope {
                    loginWithDnsBody(tempApi, user, pass, this@LoginActivity, userInfo, dnsUrl)
                }
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    // --- Funções de UI ---

    private fun showLoading(isLoading: Boolean) {
        // The button is disabled while loading so a second click cannot start another parallel
        // round of logins.
        binding.progressBar.visibility = if (isLoading) android.view.View.VISIBLE else android.view.View.GONE
        binding.btnEntrar.isEnabled = !isLoading
    }

    internal fun updateStatus(message: String) {
        binding.statusMessage.text = message
    }

    private fun showError(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        updateStatus(message)
    }

    internal fun navigateToMain() {
        val intent = android.content.Intent(this, MainActivity::class.java)
        // Clearing the task removes this login screen from the back stack.
        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    private fun aplicarZoomFocus(botao: android.view.View) {
        // Each focus change loads a fresh zoom_in or zoom_out animation and plays it on the
        // focused view.
        botao.setOnFocusChangeListener { v, hasFocus ->
            val anim = if (hasFocus)
                android.view.animation.AnimationUtils.loadAnimation(this, R.anim.zoom_in)
            else
                android.view.animation.AnimationUtils.loadAnimation(this, R.anim.zoom_out)
            v.startAnimation(anim)
        }
    }
}
