/*
 * Runs the main TV-style screen. A row of section buttons swaps fragments into one container. A
 * header holds the clock, Wi-Fi, exit, reload and DNS controls, and remote keys are routed to
 * search or to the channel list. On creation it fills the shared AppStorage from CacheManager when
 * all seven cached lists exist; otherwise it fetches user info and six content lists with the
 * credentials and base URL saved in UnitVPrefs. Choosing a DNS starts LocalVpnService after the
 * system VPN consent, which may detour through onActivityResult with the choice held in
 * pendingDns.
 */
package com.example.unitv.activities

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.unitv.R
import com.example.unitv.databinding.ActivityMainBinding
import com.example.unitv.dns.DnsSelectorDialog
import com.example.unitv.dns.LocalVpnService
import com.example.unitv.fragments.CanaisFragment
import com.example.unitv.fragments.FilmesFragment
import com.example.unitv.fragments.JogosFragment
import com.example.unitv.fragments.KidsFragment
import com.example.unitv.fragments.SearchActivity
import com.example.unitv.fragments.SeriesFragment
import com.example.unitv.fragments.Top10Fragment
import com.example.unitv.models.UserApiResponse
import com.example.unitv.models.SeriesCategory
import com.example.unitv.network.RetrofitClient
import com.example.unitv.utils.AppStorage
import com.example.unitv.utils.CacheManager
import com.example.unitv.utils.VencimentoAlertHelper
import com.example.unitv.viewmodel.MainViewModel
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    /**
     * Internal, so code elsewhere in the module can reach it. Its error stream is observed in
     * observeViewModel, and its loading flag is raised in loadUserDataFromServer.
     */
    internal val viewModel: MainViewModel by viewModels()
    /**
     * Assigned early in onCreate, before any helper reads a view through it. Touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * Created in setupGlobalUI just before the DNS button listener that shows it.
     */
    private lateinit var dnsSelectorDialog: DnsSelectorDialog

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Preference key holding the chosen DNS, or DNS_NONE when the VPN is off.
         */
        private const val PREF_DNS = "selected_dns"
        /**
         * Request code that onActivityResult matches to recognise the answer from the VPN consent
         * screen.
         */
        private const val REQUEST_VPN_PERMISSION = 1001
        /**
         * Sentinel for no DNS or VPN. It is compared against both the dialog's choice and the
         * stored preference.
         */
        private const val DNS_NONE = "none"
    }

    /**
     * DNS waiting for VPN consent. It is set when VpnService.prepare returns a consent intent and
     * read back in onActivityResult once the user answers.
     */
    private var pendingDns: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()

        // Hides the status and navigation bars. With sticky immersive mode, a swipe shows them
        // only briefly before they hide again.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // The binding must exist before the helpers below run, because they all reach views
        // through it.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Loading starts before the observer is registered. LiveData still hands the latest error
        // to the observer added on the next line.
        loadInitialData()
        observeViewModel()
        setupGlobalUI()
        setupNavigation()

        // Troca de fragmentos via botões
        binding.btnCanais.setOnClickListener { replaceFragment(CanaisFragment()) }
        // Each click builds a new fragment instance, so a section is rebuilt from scratch every
        // time it is chosen.
        binding.btnFilmes.setOnClickListener { replaceFragment(FilmesFragment()) }
        binding.btnSeries.setOnClickListener { replaceFragment(SeriesFragment()) }
        binding.btnTop10.setOnClickListener { replaceFragment(Top10Fragment()) }
        binding.btnJogos.setOnClickListener { replaceFragment(JogosFragment()) }

        // Efeito de zoom ao receber foco no botão "Kids"
        setupBtnKidsZoomEffect()

        // Efeito de foco e ação no botão de pesquisa
        val btnSearch = binding.root.findViewById<View>(R.id.btnSearch)
        // findViewById returns null if the layout has no btnSearch, hence the safe call. A click
        // opens the search screen.
        btnSearch?.apply {
            setOnFocusChangeListener { _, _ -> }
            setOnClickListener {
                openSearchActivity() // Abre pesquisa ao clicar no botão
            }
        }

        // Runs only on a fresh start. After recreation the fragment manager restores the previous
        // fragment itself, and replacing it here would discard that.
        if (savedInstanceState == null) {
            replaceFragment(CanaisFragment())

            // commit() is asynchronous, so focus is requested 100 ms later to give the queued
            // transaction time to execute. The type check skips the call if another section is
            // showing by then.
            Handler(Looper.getMainLooper()).postDelayed({
                val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (currentFragment is CanaisFragment) {
                    currentFragment.requestInitialFocus()
                }
            }, 100)
        }
    }

    // Efeito de zoom genérico
    private fun setupBtnZoomEffect(button: View, fragmentToLoad: Fragment) {
        // Scales the button to 1.2x over 200 ms when it gains focus and back to 1.0x when it loses
        // focus.
        button.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start()
            } else {
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
            }
        }

        // A click plays a quick pulse and swaps in the fragment passed to this method. That same
        // instance is reused on every click of this button.
        button.setOnClickListener { view ->
            view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction {
                view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()
            }.start()

            replaceFragment(fragmentToLoad)
        }
    }

    // Efeito de zoom específico para o botão Kids
    private fun setupBtnKidsZoomEffect() {
        // Uses the same focus scaling as the generic helper, but builds a new KidsFragment on
        // every click.
        binding.btnKids.apply {
            setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start()
                } else {
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).start()
                }
            }

            // withEndAction starts the 100 ms shrink only after the 100 ms grow ends, so the two
            // steps play in order. The fragment swap starts at once, without waiting for the
            // pulse.
            setOnClickListener { view ->
                view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(100).withEndAction {
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start()
                }.start()

                replaceFragment(KidsFragment())
            }
        }
    }

    // Define a navegação entre os botões de acordo com o fluxo da interface
    private fun setupNavigation() {
        // Cada seção abre um fragment diferente
        binding.btnCanais.setOnClickListener { replaceFragment(CanaisFragment()) }
        binding.btnFilmes.setOnClickListener { replaceFragment(FilmesFragment()) }
        binding.btnSeries.setOnClickListener { replaceFragment(SeriesFragment()) }
        binding.btnTop10.setOnClickListener { replaceFragment(Top10Fragment()) }
        binding.btnJogos.setOnClickListener { replaceFragment(JogosFragment()) }
        // Points D-pad down from Kids at the channel list by id. dispatchKeyEvent also intercepts
        // that key from Kids while CanaisFragment is showing.
        binding.btnKids.nextFocusDownId = R.id.recycler_canais // Garante o foco na lista
    }

    // Lida com teclas físicas, incluindo a tecla de busca e Ctrl+F para abrir busca
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are inspected, so the matching key-up goes through normal dispatch.
        if (event.action == KeyEvent.ACTION_DOWN) {
            val searchKey = event.keyCode == KeyEvent.KEYCODE_SEARCH
            // Ctrl+F gives keyboards without a search key the same shortcut.
            val ctrlF = event.keyCode == KeyEvent.KEYCODE_F && event.isCtrlPressed

            if (searchKey || ctrlF) {
                openSearchActivity() // Abre busca com tecla física
                // Returning true consumes the event, so no focused view also reacts to it.
                return true
            }
        }

        // Intercepts D-pad down from five section buttons. btnCanais is not among them, so from
        // that button the default focus search decides.
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            val currentFocus = currentFocus

            // Se o foco estiver em algum botão, pressionar DPAD_DOWN leva ao item da lista de canais
            if (currentFocus == binding.btnFilmes || currentFocus == binding.btnSeries || currentFocus == binding.btnKids ||
                currentFocus == binding.btnJogos || currentFocus == binding.btnTop10) {
                val container = supportFragmentManager.findFragmentById(R.id.fragment_container)

                // The jump happens only while CanaisFragment is in the container; otherwise the
                // event falls through to super.
                if (container is CanaisFragment) {
                    container.requestInitialFocus()
                    return true
                }
            }
        }

        // Unhandled keys follow normal dispatch, so focused views still receive them.
        return super.dispatchKeyEvent(event)
    }

    // Substitui o fragment no container principal
    private fun replaceFragment(fragment: Fragment) {
        // replace removes whatever fragment_container holds. No back-stack entry is added, so Back
        // leaves the activity instead of returning to the previous section.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .commit()
    }

    // Executa a busca chamando SearchActivity
    private fun openSearchActivity() {
        val intent = Intent(this, SearchActivity::class.java)
        startActivity(intent)
    }

    // Carrega dados do cache ou do servidor
    private fun loadInitialData() {
        // Each loader returns null when its entry is missing, and a single null sends the whole
        // load to the server.
        val cachedUserInfo = CacheManager.loadUserInfo(this)
        val cachedCategories = CacheManager.loadCategories(this)
        val cachedStreams = CacheManager.loadStreams(this)
        val cachedVodCategories = CacheManager.loadVodCategories(this)
        val cachedVodStreams = CacheManager.loadVodStreams(this)
        val cachedSeriesCategories = CacheManager.loadSeriesCategories(this)
        val cachedSeries = CacheManager.loadSeries(this)

        // verifica se todos os dados estão disponíveis em cache
        if (
            cachedCategories != null && cachedStreams != null && cachedUserInfo != null &&
            cachedVodCategories != null && cachedVodStreams != null &&
            cachedSeriesCategories != null && cachedSeries != null
        ) {

            // The shared in-memory store is filled first, because the ViewModel and
            // displayUserInfo below read from it.
            AppStorage.userInfo = cachedUserInfo
            AppStorage.categorias = cachedCategories
            AppStorage.canais = cachedStreams

            AppStorage.vodCategories = cachedVodCategories
            AppStorage.vodStreams = cachedVodStreams

            AppStorage.seriesCategories = cachedSeriesCategories
            AppStorage.series = cachedSeries

            // Carrega no ViewModel e mostra informações do usuário
            viewModel.loadDataFromStorage()
            // Reads the AppStorage.userInfo just assigned, so the header shows the cached account
            // right away.
            displayUserInfo()

            Log.d(TAG, "Dados carregados do cache para todos os tipos de conteúdo.")
        } else {
            // Se pelo menos um não estiver em cache, carrega tudo do servidor
            loadUserDataFromServer()
            // The fetch is asynchronous, so this line is logged before any request completes.
            Log.d(TAG, "Carregando dados do servidor...")
        }
    }

    // Inicializa a UI global: relógio, Wi-Fi, botões de sistema e DNS
    private fun setupGlobalUI() {
        // Atualiza hora atual
        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
        // The runnable runs at once, then re-posts itself 60000 ms after each run. The period is
        // not aligned to the minute: started at 10:00:40, the label changes to 10:01 at 10:01:40.
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                binding.txtHoraAtual.text = sdf.format(Date())
                // Ends the loop once the activity is destroyed. A run already queued at that
                // moment still fires once, sets the text, and does not re-post.
                if (!isDestroyed) handler.postDelayed(this, 60000)
            }
        })

        // Exibe imagem da rede Wi-Fi
        Glide.with(this)
            .load(R.drawable.wifi)
            .into(binding.imgWifi)

        // Abre tela de configurações de Wi-Fi ao clicar
        binding.imgWifi.setOnClickListener {
            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
            // With no activity to handle the intent, startActivity would throw
            // ActivityNotFoundException. This check shows a toast instead.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                Toast.makeText(this, "Não foi possível abrir as configurações de Wi-Fi.", Toast.LENGTH_SHORT).show()
            }
        }

        // Diálogo do botão sair: trocar de servidor ou fechar app
        binding.imgSair.setOnClickListener {
            // The position in this array is the which value matched below: 0 switches server, 1
            // exits the app.
            val opcoes = arrayOf("Trocar de Servidor", "Sair do aplicativo")

            AlertDialog.Builder(this)
                .setTitle("Opções")
                .setItems(opcoes) { _, which ->
                    when (which) {
                        0 -> {
                            AlertDialog.Builder(this)
                                .setTitle("Confirmação")
                                .setMessage("Deseja trocar de servidor mesmo?")
                                .setPositiveButton("Sim") { _, _ ->
                                    val intent = Intent(this, LoginActivity::class.java)
                                    // Clearing the task means Back from the login screen cannot
                                    // return here. finish() then ends this instance.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                                .setNegativeButton("Cancelar", null)
                                .show()
                        }
                        // finishAffinity closes this activity together with the activities below
                        // it in the task that share its affinity.
                        1 -> {
                            AlertDialog.Builder(this)
                                .setTitle("Confirmação")
                                .setMessage("Deseja sair do aplicativo mesmo?")
                                .setPositiveButton("Sim") { _, _ ->
                                    finishAffinity()
                                }
                                .setNegativeButton("Cancelar", null)
                                .show()
                        }
                    }
                }
                .show()
        }

        // Recarrega lista de canais ao clicar no botão
        binding.imgReload.setOnClickListener {
            Toast.makeText(this, "Atualizando a lista Aguarde...", Toast.LENGTH_SHORT).show()
            // Runs the same full fetch as at startup. The cache is not consulted, so every list is
            // requested again.
            loadUserDataFromServer()
        }

        // Configura seletor de DNS
        val sharedPreferences = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)

        // The dialog receives the preferences, the key and the none sentinel, and reports the
        // user's pick through the trailing lambda.
        dnsSelectorDialog = DnsSelectorDialog(
            this,
            sharedPreferences,
            PREF_DNS,
            DNS_NONE
        ) { dnsEscolhido ->
            if (dnsEscolhido == DNS_NONE) {
                // Reads the stored value before it is overwritten. Only a change from a real DNS
                // to none stops the service, so picking none again does not stop an idle service
                // or toast again.
                val desabilitandoVpn = sharedPreferences.getString(PREF_DNS, DNS_NONE) != DNS_NONE
                if (desabilitandoVpn) {
                    stopVpnService()
                }

                // Salva o DNS como preferência (mesmo com VPN desligada)
                sharedPreferences.edit()
                    .putString(PREF_DNS, DNS_NONE)
                    .apply()
            } else {
                // A real DNS goes through VPN consent first. The preference is written only once
                // the service is actually started.
                startVpnWithDns(dnsEscolhido)
            }
        }

        // Ação do botão para abrir o diálogo de seleção de DNS
        binding.btnChangeDns.setOnClickListener {
            dnsSelectorDialog.show()
        }
    }

    private fun loadUserDataFromServer() {
        // The loading flag is raised on the main thread before launching. The finally block below
        // clears it on every path the fetch takes.
        viewModel.setLoading(true)

        // Preso ao ciclo de vida da tela; uma requisição paralela que falha não cancela o tratamento de erro abaixo
        lifecycleScope.launch(Dispatchers.IO) { supervisorScope launch@{
            // The try spans the whole body, so the early return@launch exits also pass through the
            // finally block.
            try {
                val prefs = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
                // Missing keys fall back to empty or null, which the check below treats as not
                // logged in.
                val username = prefs.getString("username", "")
                val password = prefs.getString("password", "")
                val baseUrl = prefs.getString("baseUrl", null)

                if (username.isNullOrEmpty() || password.isNullOrEmpty() || baseUrl.isNullOrEmpty()) {
                    withContext(Dispatchers.Main, ShowMissingLoginError(this@MainActivity))
                    return@launch
                }

                // Must run before api is read, because the client is set up here for the stored
                // base URL.
                RetrofitClient.configureRetrofit(baseUrl)
                val api = RetrofitClient.api

                // Buscar informações do usuário primeiro
                val userResponse = api.getUserInfo(username, password)
                // A failed status or an empty body stops the load here, before any list is
                // requested.
                if (!userResponse.isSuccessful || userResponse.body() == null) {
                    withContext(
                        Dispatchers.Main,
                        ShowAuthenticationError(userResponse, this@MainActivity)
                    )
                    return@launch
                }

                // string() on the ResponseBody can be read only once. The text is kept so it can
                // serve both the parse and the error message below.
                val rawBody = userResponse.body()!!.string()
                try {
                    // Gson throws JsonSyntaxException on malformed text. Valid JSON without the
                    // user info object yields null, which is handled next.
                    val userInfo = Gson().fromJson(rawBody, UserApiResponse::class.java).userInfo

                    if (userInfo == null) {
                        withContext(Dispatchers.Main, ShowInvalidUserInfoError(this@MainActivity))
                        return@launch
                    }

                    // Carregar dados em paralelo
                    val categoriesDeferred = async(
                        block = FetchLiveCategoriesJob(username, password)
                    )
                    // All six requests start before any await, so they run concurrently. Under
                    // supervisorScope, one failure does not cancel the others, and its exception
                    // is rethrown at its await into the catch blocks below.
                    val streamsDeferred = async(
                        block = FetchLiveStreamsJob(username, password)
                    )
                    val vodCategoriesDeferred = async(
                        block = FetchVodCategoriesJob(username, password)
                    )
                    val vodStreamsDeferred = async(
                        block = FetchVodStreamsJob(username, password)
                    )
                    val seriesCategoriesDeferred = async(
                        block = FetchSeriesCategoriesJob(username, password)
                    )
                    val seriesDeferred = async(
                        block = FetchSeriesJob(username, password)
                    )

                    // Aguardar resultados
                    val categoriesResponse = categoriesDeferred.await()
                    // The awaits run in a fixed order, but the others keep running meanwhile, so
                    // the total wait is about that of the slowest request.
                    val streamsResponse = streamsDeferred.await()
                    val vodCategoriesResponse = vodCategoriesDeferred.await()
                    val vodStreamsResponse = vodStreamsDeferred.await()
                    val seriesCategoriesResponse = seriesCategoriesDeferred.await()
                    val seriesResponse = seriesDeferred.await()

                    // A single non-success status discards all six results. Nothing is saved, and
                    // the existing cache stays as it was.
                    if (
                        !categoriesResponse.isSuccessful || !streamsResponse.isSuccessful ||
                        !vodCategoriesResponse.isSuccessful || !vodStreamsResponse.isSuccessful ||
                        !seriesCategoriesResponse.isSuccessful || !seriesResponse.isSuccessful
                    ) {
                        withContext(Dispatchers.Main, ShowListsLoadError(this@MainActivity))
                        return@launch
                    }

                    // A successful response without a body becomes an empty list, so the save step
                    // never receives null.
                    val categories = categoriesResponse.body() ?: emptyList()
                    val streams = streamsResponse.body() ?: emptyList()
                    val vodCategories = vodCategoriesResponse.body() ?: emptyList()
                    val vodStreams = vodStreamsResponse.body() ?: emptyList()
                    // Each series category is rebuilt as a SeriesCategory from its id, name and
                    // parent id.
                    val seriesCategories = seriesCategoriesResponse.body()?.map {
                        SeriesCategory(it.categoryId, it.categoryName, it.parentId)
                    } ?: emptyList()
                    val series = seriesResponse.body() ?: emptyList()

                    // Saving runs on IO and must return before the main-thread display job below
                    // starts.
                    withContext(
                        Dispatchers.IO,
                        SaveLoadedUserData(
                            this@MainActivity,
                            userInfo,
                            categories,
                            streams,
                            vodCategories,
                            vodStreams,
                            seriesCategories,
                            series
                        )
                    )

                    withContext(Dispatchers.Main, ShowLoadedUserData(this@MainActivity))
                } catch (e: JsonSyntaxException) {
                    // JSON inválido em qualquer etapa: repassa a resposta bruta do usuário
                    withContext(
                        Dispatchers.Main,
                        ShowServerMessage(rawBody, this@MainActivity)
                    )
                }

            } catch (e: Exception) {
                // Network errors, exceptions rethrown by an await and any other failure outside
                // the inner JSON catch end up here.
                e.printStackTrace()
                withContext(Dispatchers.Main, ShowConnectionError(this@MainActivity))
            } finally {
                // Runs after success, after every early return and after every caught error.
                withContext(Dispatchers.Main, StopLoading(this@MainActivity))
            }
        } }
    }

    // Observa estados do ViewModel (por exemplo, erros)
    private fun observeViewModel() {
        // Each error value shows as a long toast. The observer is tied to this activity's
        // lifecycle.
        viewModel.error.observe(this) { error ->
            Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        }
    }

    // Exibe informações do usuário e alerta de vencimento
    internal fun displayUserInfo() {
        // Returns without touching the header while no user info is stored.
        val userInfo = AppStorage.userInfo ?: return

        // Passes the expiry value and the txtVencimento label to the helper, so the helper writes
        // to that label.
        VencimentoAlertHelper(this).verificarEExibirAlerta(
            userInfo.exp_date,
            binding.txtVencimento
        )

        // Recupera o nome de usuário salvo
        val sharedPreferences = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        // Falls back to Desconhecido when no username is saved.
        val username = sharedPreferences.getString("username", "Desconhecido")
        binding.txtUsuarioLogado.text = "Usuário: $username"
    }

    // Exibe uma mensagem de erro
    internal fun showError(message: String) {
        // Shows the message to the user and also logs it at error level under the MainActivity
        // tag.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        android.util.Log.e("MainActivity", message)
    }

    // Inicia o serviço de VPN com o DNS selecionado
    private fun startVpnWithDns(dns: String) {
        Log.d(TAG, "Iniciando VPN com DNS: $dns")

        // prepare returns a consent Intent when this app is not yet the approved VPN, and null
        // when it already is. Only the first case waits for the user.
        val vpnIntent = VpnService.prepare(this)
        if (vpnIntent != null) {
            pendingDns = dns
            startActivityForResult(vpnIntent, REQUEST_VPN_PERMISSION)
        } else {
            startVpnService(dns)
        }
    }

    // Inicia o serviço de VPN com o DNS selecionado e salva a preferência
    private fun startVpnService(dns: String) {
        val intent = Intent(this, LocalVpnService::class.java)
        intent.putExtra("DNS", dns)
        // Starts the service with the choice in the DNS extra. The preference is saved right
        // after, whether or not the service comes up.
        startService(intent)

        // Salva o DNS como preferência
        val sharedPreferences = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        sharedPreferences.edit()
            .putString(PREF_DNS, dns)
            .apply()

        Log.d(TAG, "VPN ativada com DNS: $dns")
    }

    //Stop Vpn
    private fun stopVpnService() {
        val intent = Intent(this, LocalVpnService::class.java)
        // Resetting the preference to none lets the DNS callback read the VPN as off the next
        // time.
        stopService(intent)

        // Salva a preferência como "none"
        val sharedPreferences = getSharedPreferences("UnitVPrefs", MODE_PRIVATE)
        sharedPreferences.edit()
            .putString(PREF_DNS, DNS_NONE)
            .apply()

        Toast.makeText(this, "VPN desativada.", Toast.LENGTH_SHORT).show()
        Log.d(TAG, "VPN desativada")
    }

    // Retorna o resultado da permissão de VPN e ativa se o usuário aceitar
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes pass through untouched.
        if (requestCode == REQUEST_VPN_PERMISSION) {
            if (resultCode == RESULT_OK) {
                // pendingDns holds the value stored when consent was requested. If it is null,
                // only a warning is logged.
                pendingDns?.let {
                    startVpnService(it)
                    Toast.makeText(this, "VPN ativada.", Toast.LENGTH_SHORT).show()
                } ?: Log.w(TAG, "pendingDns é null no onActivityResult")
            } else {
                // On refusal nothing is started, and the stored DNS preference is left unchanged.
                Toast.makeText(this, "Permissão de VPN negada.", Toast.LENGTH_SHORT).show()
                Log.w(TAG, "Permissão de VPN negada pelo usuário")
            }
        }
    }
}
