/*
 * Shows a full-screen animated loader, then decides where the app starts. With no stored login it
 * goes to LoginActivity. Otherwise, once DnsChecker's callback runs, it asks the server for the
 * saved user's info and routes to MainActivity, ErrorActivity or back to login. An active,
 * unexpired account still needs at least five cached streams to reach MainActivity. If the request
 * throws, the cached user info and streams decide the route instead.
 */
package com.example.unitv.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.models.UserApiResponse
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.DnsChecker
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Opened in onCreate from the "UnitVPrefs" file. It holds the login flag, credentials, expiry
     * and status, and every key is wiped on logout.
     */
    private lateinit var sharedPreferences: SharedPreferences

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        // Hides the status and navigation bars. The sticky immersive flag lets them reappear only
        // briefly after a swipe.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        setContentView(R.layout.activity_splash)

        val gifImageView: ImageView = findViewById(R.id.gifLoader)
        Glide.with(this)
            .asGif()
            .load(R.drawable.loader)
            .into(gifImageView)

        // Must be assigned before the coroutine below reads it and before logoutAndNavigateToLogin
        // can clear it.
        sharedPreferences = getSharedPreferences("UnitVPrefs", Context.MODE_PRIVATE)

        lifecycleScope.launch {
            val isLoggedIn = sharedPreferences.getBoolean("isLoggedIn", false)
            val savedUsername = sharedPreferences.getString("username", null)
            val savedPassword = sharedPreferences.getString("password", null)

            // Any missing piece of the saved login skips the server check entirely, so an empty
            // username or password counts as logged out.
            if (!isLoggedIn || savedUsername.isNullOrEmpty() || savedPassword.isNullOrEmpty()) {
                Log.d("SplashCheck", "Nenhum login salvo. Navegando para LoginActivity.")
                navigateToLoginAfterDelay()
                return@launch
            }

            // The server check runs inside the callback, so it starts only after checkAndUpdateDns
            // has called back. The URL argument is not used here.
            DnsChecker.checkAndUpdateDns(sharedPreferences) { currentBaseUrl ->
                lifecycleScope.launch {
                    try {
                        Log.d("SplashCheck", "Verificando status do usuário no servidor: $savedUsername")
                        val response = RetrofitClient.api.getUserInfo(savedUsername, savedPassword)

                        // A non-successful status or a null body goes to ErrorActivity without
                        // logging out, keeping the saved credentials for the next launch.
                        if (response.isSuccessful && response.body() != null) {
                            val json = response.body()!!.string()

                            try {
                                val userResponse = Gson().fromJson(json, UserApiResponse::class.java)
                                val userInfo = userResponse.userInfo

                                // The status must equal "Active" ignoring case. A null userInfo or
                                // any other status logs the user out.
                                if (userInfo != null && "Active".equals(userInfo.status, ignoreCase = true)) {
                                    val expDate = userInfo.exp_date
                                    // exp_date is in seconds since the epoch, and multiplying by
                                    // 1000 gives the milliseconds Date expects, e.g. 1700000000
                                    // becomes 1700000000000. A null exp_date produces no date, so
                                    // no expiry check happens.
                                    val expirationDate = expDate?.let { Date(it * 1000) }

                                    // A null expiry is stored as 0, so the key always exists after
                                    // a successful active check.
                                    sharedPreferences.edit()
                                        .putLong("EXP_DATE", expDate ?: 0L)
                                        .putString("USER_STATUS", userInfo.status)
                                        .apply()

                                    CacheManager.saveUserInfo(this@SplashActivity, userInfo)

                                    // Only an expiry already in the past forces logout. A null
                                    // date falls through to the stream check.
                                    if (expirationDate != null && expirationDate.before(Date())) {
                                        Toast.makeText(this@SplashActivity, "Sua assinatura expirou.", Toast.LENGTH_LONG).show()
                                        logoutAndNavigateToLogin()
                                    } else {
                                        val cachedStreams = CacheManager.loadStreams(this@SplashActivity)
                                        // Fewer than five cached streams, e.g. four, is treated
                                        // the same as none and sends the user to ErrorActivity.
                                        if (!cachedStreams.isNullOrEmpty() && cachedStreams.size >= 5) {
                                            Log.d("SplashCheck", "Login válido e streams ok. Navegando para MainActivity.")
                                            navigateToMainAfterDelay()
                                        } else {
                                            Log.d("SplashCheck", "Streams inválidas ou insuficientes - indo para ErrorActivity")
                                            navigateToError()
                                        }
                                    }
                                } else {
                                    Toast.makeText(this@SplashActivity, "Sua conta foi desativada ou a sessão expirou.", Toast.LENGTH_LONG).show()
                                    logoutAndNavigateToLogin()
                                }
                            } catch (e: JsonSyntaxException) {
                                // A body that Gson cannot parse is treated as an invalid session,
                                // not a server outage, so the user is logged out.
                                Log.d("SplashCheck", "Resposta inválida do servidor. Deslogando.")
                                Toast.makeText(this@SplashActivity, "Sessão inválida. Faça o login novamente.", Toast.LENGTH_SHORT).show()
                                logoutAndNavigateToLogin()
                            }
                        } else {
                            Log.d("SplashCheck", "Falha ao verificar sessão. Indo para ErrorActivity.")
                            navigateToError()
                        }

                    } catch (e: Exception) {
                        // Other exceptions from the request land here. They fall back to cached
                        // data rather than logging out, provided CacheManager reports a valid user
                        // cache.
                        Log.e("SplashCheck", "Erro de conexão: ${e.message}. Tentando usar cache.")
                        Toast.makeText(this@SplashActivity, "Problema ao conectar com o servidor. Usando dados em cache.", Toast.LENGTH_LONG).show()

                        if (CacheManager.hasValidUserCache(this@SplashActivity)) {
                            val cachedStreams = CacheManager.loadStreams(this@SplashActivity)
                            // Same five-stream minimum as the online path, so cached and live
                            // sessions need the same stream count to reach MainActivity.
                            if (!cachedStreams.isNullOrEmpty() && cachedStreams.size >= 5) {
                                Log.d("SplashCheck", "Cache válido e streams ok - navegando para MainActivity")
                                navigateToMainAfterDelay()
                            } else {
                                Log.d("SplashCheck", "Cache válido mas streams inválidas - indo para ErrorActivity")
                                navigateToError()
                            }
                        } else {
                            Log.d("SplashCheck", "Nenhum cache válido encontrado. Deslogando.")
                            logoutAndNavigateToLogin()
                        }
                    }
                }
            }
        }
    }

    private fun logoutAndNavigateToLogin() {
        Log.d("SplashCheck", "Limpando todos os dados do usuário e deslogando.")
        // Clears the CacheManager data and every preference key, not just the login flag, so the
        // next launch finds no saved login.
        CacheManager.clearCache(this)
        sharedPreferences.edit().clear().apply()
        navigateToLoginAfterDelay()
    }

    private fun navigateToLoginAfterDelay() {
        // Posted on the main looper so the activity starts from the UI thread. Login waits 2
        // seconds and main waits 5 seconds, while error navigation is immediate.
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, LoginActivity::class.java).apply {
                // Clearing the task removes this splash and any earlier activities, so Back cannot
                // return here.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
            finish()
        }, 2000)
    }

    private fun navigateToMainAfterDelay() {
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
            finish()
        }, 5000)
    }

    private fun navigateToError() {
        // Unlike the other routes this one has no delay, so the loader disappears as soon as a
        // failure is known.
        val intent = Intent(this, ErrorActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }
}
