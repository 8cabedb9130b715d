/*
 * Renders a vendor's client chats as two Compose screens: a filterable list of conversations and a
 * single thread with a composer, attachments, reply templates and a follow-up stage picker. Each
 * screen gets its ViewModel from the repository in LocalContainer, reads state as lifecycle-aware
 * flows, and subscribes for updates only while RESUMED. STATUS supplies the stage keys and labels
 * for both the list filter chips and the thread's stage picker. The thread screen keeps its dialog
 * and menu flags in MutableState objects and hands them to the top bar, so its actions can open
 * the clear-chat dialog drawn at the bottom of this screen.
 */
package com.dralelix.app.ui.chat

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.dralelix.app.core.data.ChatRepository
import com.dralelix.app.core.model.ChatMessage
import com.dralelix.app.core.model.Thread
import com.dralelix.app.core.util.clock
import com.dralelix.app.ui.components.EmptyBox
import com.dralelix.app.ui.components.ErrorBox
import com.dralelix.app.ui.components.Load
import com.dralelix.app.ui.components.LoadingBox
import com.dralelix.app.ui.navigation.LocalContainer
import com.dralelix.app.ui.theme.LocalExtra

/** Layar daftar chat dan percakapan vendor dengan klien. */

val STATUS: LinkedHashMap<String, String> = linkedMapOf(
    "baru" to "Baru",
    "dibalas" to "Dibalas",
    "nego" to "Negosiasi",
    "deal" to "Deal",
    "batal" to "Batal",
)

/**
 * Shows all conversations, filtered on the client side by stage. The filter lives only in this
 * composable; the ViewModel always holds the full list. Tapping a row opens the route "chat/{id}".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatListScreen(nav: NavController) {
    val container = LocalContainer.current
    // The initializer runs only when the owner has no ChatListViewModel yet, so recompositions and
    // configuration changes reuse the same instance and its loaded list.
    val vm = viewModel { ChatListViewModel(container.chats) }
    val state by vm.state.collectAsStateWithLifecycle()
    // Null means "all stages". rememberSaveable keeps the chosen chip across rotation and process
    // recreation.
    var filter by rememberSaveable { mutableStateOf<String?>(null) }

    // Berlangganan selama layar aktif, berhenti saat ditinggalkan.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) starts once per entry into composition. repeatOnLifecycle runs
        // collectChatList each time the screen reaches RESUMED and cancels it when the screen
        // drops below that state, so pausing stops the subscription and resuming starts a fresh
        // one.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectChatList(vm) }
    }

    Column(Modifier.fillMaxSize().statusBarsPadding()) {
        Text("Chat klien", Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            style = MaterialTheme.typography.headlineMedium)
        Row(
            Modifier.horizontalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The "all" chip is selected exactly when no stage is chosen.
            FilterChip(selected = filter == null, onClick = { filter = null },
                label = { Text("Semua") })
            // LinkedHashMap iteration follows insertion order, so the chips always appear as baru,
            // dibalas, nego, deal, batal. Tapping the selected chip clears the filter instead of
            // keeping it.
            STATUS.forEach { (k, v) ->
                FilterChip(selected = filter == k,
                    onClick = { filter = if (filter == k) null else k },
                    label = { Text(v) })
            }
        }
        // A pull gesture calls load(true), while the error box retry calls load() with no
        // argument. The spinner follows vm.refreshing, not the Load state.
        PullToRefreshBox(isRefreshing = vm.refreshing, onRefresh = { vm.load(true) }) {
            when (val s = state) {
                is Load.Loading -> LoadingBox()
                is Load.Failed -> ErrorBox(s.error) { vm.load() }
                is Load.Ready -> {
                    // Filtering runs on every recomposition against the Ready list. For example,
                    // with filter "deal" and rows whose statuses are "baru" and "deal", only the
                    // "deal" row remains.
                    val rows = s.value.filter { filter == null || it.status == filter }
                    // The empty text depends on the cause. With no filter it says there are no
                    // chats yet; with a filter, for example "batal" matching nothing, it says this
                    // stage has no chats.
                    if (rows.isEmpty()) EmptyBox(
                        if (filter == null) "Belum ada chat" else "Tidak ada chat di tahap ini",
                        "Chat dari klien yang membuka ruanganmu di Dralelix akan muncul di sini.",
                    )
                    else LazyColumn(Modifier.fillMaxSize()) {
                        // Keying by conversation id keeps each row's identity stable when the list
                        // reorders after a refresh. A status missing from STATUS is shown by its
                        // raw key.
                        items(rows, key = { it.id }) { c ->
                            ListItem(
                                leadingContent = {
                                    Box(
                                        Modifier.size(40.dp).clip(CircleShape)
                                            .background(MaterialTheme.colorScheme.primaryContainer),
                                        contentAlignment = Alignment.Center,
                                    ) { Text(initials(c.client?.name ?: "?")) }
                                },
                                headlineContent = {
                                    Text(c.client?.name ?: "Klien Dralelix",
                                        fontWeight = if (c.vendorUnread > 0) FontWeight.Bold else null)
                                },
                                supportingContent = {
                                    StatusBadge(STATUS[c.status] ?: c.status)
                                },
                                modifier = Modifier.clickable { nav.navigate("chat/${c.id}") },
                            )
                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one conversation: the client card, optional reply templates and the messages, with a
 * bottom composer for text and one pending attachment. The thread metadata (state) and the
 * messages come from separate flows, so the message list can change without reloading the thread.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatThreadScreen(nav: NavController, id: String) {
    val container = LocalContainer.current
    val context = LocalContext.current
    // The key includes the thread id, so opening different threads from the same owner yields a
    // separate ThreadViewModel per id instead of reusing the first one.
    val vm = viewModel<ThreadViewModel>(key = "chat-$id") {
        ThreadViewModel(container.chats, id)
    }
    val state by vm.thread.collectAsStateWithLifecycle()
    val messages by vm.messages.collectAsStateWithLifecycle()
    // Only the draft text survives rotation. The menu and clear-dialog flags below use plain
    // remember and reset to false.
    var input by rememberSaveable { mutableStateOf("") }
    val menu = remember { mutableStateOf(false) }
    val clearState = remember { mutableStateOf(false) }
    // confirmClear is a delegate over clearState, so a true value written by the top bar actions
    // through clearState opens the dialog here.
    var confirmClear by clearState
    val list = rememberLazyListState()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    val snack = remember { SnackbarHostState() }

    // Runs once when the screen enters composition. A failure is retried through the ErrorBox
    // callback, not by this effect.
    LaunchedEffect(Unit) { vm.load() }
    // Berlangganan pembaruan percakapan selama layar aktif.
    LaunchedEffect(Unit) {
        // Same pattern as the list screen: collectThread runs only while RESUMED and restarts on
        // each resume.
        lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectThread(vm) }
    }
    // Pesan baru → gulir ke bawah.
    LaunchedEffect(messages.size) {
        // Keyed on the count, so this runs when messages are added or removed, not when an
        // existing message changes. The message items follow the client card and the optional
        // template row in the list.
        if (messages.isNotEmpty()) list.animateScrollToItem(messages.size + 1)
    }
    // Pemberitahuan dari ViewModel tampil sebagai snackbar.
    LaunchedEffect(vm.notice) {
        // Changing vm.notice restarts this effect. showSnackbar suspends until the snackbar is
        // dismissed, and only then is the notice cleared, so a later notice, even with the same
        // text, changes the key again and is shown.
        vm.notice?.let { msg ->
            snack.showSnackbar(msg)
            vm.notice = null
        }
    }

    // Null until the thread is Ready, so the title receives a null conversation while loading or
    // after a failure.
    val t = (state as? Load.Ready)?.value

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ChatThreadTitle(t?.conversation)() },
                navigationIcon = { ChatThreadNavIcon(nav)() },
                actions = { ChatThreadTopBarActions(menu, nav, id, clearState)(this) },
            )
        },
        bottomBar = {
            Surface(tonalElevation = 3.dp) {
                Column {
                    // Lampiran yang menunggu dikirim.
                    val pending = vm.pendingAttachment
                    // The pending attachment is shown above the input until it is sent or removed.
                    // The close button only sets it to null.
                    if (pending != null) {
                        Row(
                            Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                "📎 ${pending.name}",
                                modifier = Modifier.weight(1f),
                                style = MaterialTheme.typography.bodySmall,
                                maxLines = 1, overflow = TextOverflow.Ellipsis,
                            )
                            IconButton(onClick = { vm.pendingAttachment = null }) {
                                Icon(Icons.Default.Close, "Lepas lampiran")
                            }
                        }
                    }
                    // The picker is composed only while this flag is true. Both callbacks reset
                    // it, so choosing a file or dismissing closes the picker.
                    var pickAttach by remember { mutableStateOf(false) }
                    if (pickAttach) {
                        FilePickerHost(
                            onPicked = { vm.uploadAttachment(context, it); pickAttach = false },
                            onDismiss = { pickAttach = false },
                            select = ::refLocal,
                        )
                    }
                    Row(
                        Modifier.fillMaxWidth().padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Picking is blocked while a send is in progress.
                        IconButton(enabled = !vm.sending,
                            onClick = { pickAttach = true }) {
                            Icon(Icons.Default.AttachFile, "Lampirkan berkas")
                        }
                        OutlinedTextField(
                            value = input, onValueChange = { input = it },
                            modifier = Modifier.weight(1f),
                            placeholder = { Text("Tulis balasan…") },
                            maxLines = 4,
                        )
                        // Sending is allowed with text, an attachment, or both, but not during an
                        // active send. The draft is cleared only through the callback given to
                        // send, so the text stays unless send invokes it.
                        IconButton(
                            enabled = (input.isNotBlank() || vm.pendingAttachment != null) && !vm.sending,
                            onClick = { vm.send(input) { input = "" } },
                        ) {
                            // The tint checks content only, not vm.sending, so the icon can look
                            // active while the button is disabled.
                            Icon(
                                Icons.AutoMirrored.Filled.Send, "Kirim",
                                tint = if (input.isNotBlank() || vm.pendingAttachment != null)
                                    MaterialTheme.colorScheme.primary
                                else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        },
        snackbarHost = { SnackbarHost(snack) },
    ) { pad ->
        Box(Modifier.padding(pad).fillMaxSize()) {
            when (val s = state) {
                is Load.Loading -> LoadingBox()
                is Load.Failed -> ErrorBox(s.error) { vm.load() }
                is Load.Ready -> LazyColumn(
                    state = list,
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The client card is always the first item. It gets vm.status rather than a
                    // field of the thread, so a stage change made here shows up as soon as the
                    // ViewModel updates it.
                    item { ClientCard(s.value, vm.status) { vm.updateStatus(it) } }
                    // Templates are offered only while no message in the list has the vendor's
                    // role. Once the vendor's own first message appears, this row drops out on the
                    // next recomposition.
                    if (s.value.templates.isNotEmpty() && messages.none { it.senderRole == ChatRepository.ROLE }) {
                        item {
                            Column {
                                Text("Contoh yang bisa dikirim:", color = LocalExtra.current.muted,
                                    style = MaterialTheme.typography.labelMedium)
                                Row(
                                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                                ) {
                                    s.value.templates.forEach { tpl ->
                                        AssistChip(onClick = { input = tpl.body }, label = { Text(tpl.title) })
                                    }
                                }
                            }
                        }
                    }
                    // A message counts as the vendor's own when its senderRole equals
                    // ChatRepository.ROLE. Attachment taps hand the URL to openUrl with the
                    // screen's context.
                    items(messages, key = { it.id }) { m ->
                        Bubble(m, mine = m.senderRole == ChatRepository.ROLE) { url ->
                            openUrl(context, url)
                        }
                    }
                }
            }
        }
    }

    if (confirmClear) {
        // Confirming closes the dialog first, then asks the ViewModel to clear. Leaving the screen
        // happens only through the callback passed to clear.
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = { Text("Kosongkan chat?") },
            text = { Text("Semua pesan di ruangan ini akan dihapus dan tidak bisa " +
                "dikembalikan. Catatan pipeline (tahap follow-up) tetap tersimpan.") },
            confirmButton = {
                TextButton(onClick = {
                    confirmClear = false
                    vm.clear { nav.popBackStack() }
                }) { Text("Kosongkan") }
            },
            dismissButton = {
                TextButton(onClick = { confirmClear = false }) { Text("Batal") }
            },
        )
    }
}

/**
 * Card at the top of the thread with the follow-up stage chips and, when known, tappable client
 * contacts. Stage changes are not applied here but reported through onStatus.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ClientCard(thread: Thread, status: String, onStatus: (String) -> Unit) {
    val context = LocalContext.current
    val client = thread.conversation.client
    Surface(
        Modifier.fillMaxWidth().padding(bottom = 6.dp),
        shape = RoundedCornerShape(18.dp),
        color = LocalExtra.current.surface2,
    ) {
        Column(
            Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("Tahap follow-up",
                color = LocalExtra.current.muted,
                style = MaterialTheme.typography.labelMedium)
            // Every chip, including the one already selected, calls onStatus with its key.
            // Re-tapping the current stage therefore sends the same value again instead of
            // clearing it.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                STATUS.forEach { (k, v) ->
                    FilterChip(selected = status == k, onClick = { onStatus(k) }, label = { Text(v) })
                }
            }
            // The contact section appears only when the client exists and has at least one of
            // phone, email or Instagram. Each present field becomes its own chip.
            if (client != null && (client.phone != null || client.email != null || client.instagram != null)) {
                Text("Kontak klien",
                    color = LocalExtra.current.muted,
                    style = MaterialTheme.typography.labelMedium)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The tel: and mailto: schemes let openUrl hand the value to a dialer or mail
                    // app. The Instagram handle is appended to a profile URL as is.
                    client.phone?.let { AssistChip(onClick = { openUrl(context, "tel:$it") }, label = { Text(it) }) }
                    client.email?.let { AssistChip(onClick = { openUrl(context, "mailto:$it") }, label = { Text(it) }) }
                    client.instagram?.let {
                        AssistChip(onClick = { openUrl(context, "https://instagram.com/$it") }, label = { Text(it) })
                    }
                }
            }
        }
    }
}

/**
 * Draws one message bubble, aligned right and in the primary color for the vendor's own messages,
 * and left on surface2 for the client's.
 */
@Composable
private fun Bubble(m: ChatMessage, mine: Boolean, onAttachment: (String) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start,
    ) {
        // The width is capped at 300dp so long texts wrap. The small 4dp corner sits at the bottom
        // on the sender's side: bottom-end for own messages, bottom-start for the client's.
        Column(
            Modifier
                .widthIn(max = 300.dp)
                .clip(
                    RoundedCornerShape(
                        topStart = 18.dp, topEnd = 18.dp,
                        bottomStart = if (mine) 18.dp else 4.dp,
                        bottomEnd = if (mine) 4.dp else 18.dp,
                    )
                )
                .background(
                    if (mine) MaterialTheme.colorScheme.primary
                    else LocalExtra.current.surface2
                )
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            // The text color is picked to match the bubble background and is reused for the
            // attachment label, body and timestamp.
            val fg = if (mine) MaterialTheme.colorScheme.onPrimary
            else MaterialTheme.colorScheme.onSurface
            // Lampiran: tombol yang meneruskan URL-nya ke onAttachment.
            m.attachment?.let { att ->
                TextButton(
                    onClick = { att.url?.let(onAttachment) },
                    enabled = att.url != null,
                    contentPadding = PaddingValues(0.dp),
                ) {
                    // An attachment with a null url is still listed by name, but its button is
                    // disabled, so nothing is opened.
                    Text("📎 ${att.name}", color = fg, fontWeight = FontWeight.SemiBold)
                }
            }
            // A blank body is skipped, so a message with only an attachment shows just the file
            // button and the time.
            if (m.body.isNotBlank()) {
                Text(m.body, color = fg, style = MaterialTheme.typography.bodyMedium)
            }
            Text(
                clock(m.createdAt),
                color = fg.copy(alpha = 0.7f),
                style = MaterialTheme.typography.labelSmall,
                modifier = Modifier.align(Alignment.End),
            )
        }
    }
}
