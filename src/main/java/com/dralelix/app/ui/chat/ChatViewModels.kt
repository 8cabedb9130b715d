package com.dralelix.app.ui.chat

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dralelix.app.core.data.ChatRepository
import com.dralelix.app.core.model.ChatAttachment
import com.dralelix.app.core.model.ChatMessage
import com.dralelix.app.core.model.Conversation
import com.dralelix.app.core.model.Thread
import com.dralelix.app.core.network.ApiResult
import com.dralelix.app.ui.components.Load
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How often an open list or thread asks for what is new. */
const val POLL_MS = 3_000L

class ChatListViewModel(private val repo: ChatRepository) : ViewModel() {
    private val _state = MutableStateFlow<Load<List<Conversation>>>(Load.Loading)
    val state: StateFlow<Load<List<Conversation>>> = _state
    var refreshing by mutableStateOf(false)
        private set

    init { load() }

    /** [pull]: pull-to-refresh; a reload keeps the list shown, and a failed one keeps it too. */
    fun load(pull: Boolean = false): Job = viewModelScope.launch {
        if (pull) refreshing = true else if (_state.value !is Load.Ready) _state.value = Load.Loading
        when (val r = repo.list()) {
            is ApiResult.Ok -> _state.value = Load.Ready(r.value)
            is ApiResult.Err -> if (_state.value !is Load.Ready) _state.value = Load.Failed(r.error)
        }
        refreshing = false
    }
}

/** Keeps the list current while it runs (the screen runs it while resumed). */
suspend fun collectChatList(vm: ChatListViewModel) {
    while (true) {
        delay(POLL_MS)
        vm.load().join()
    }
}

class ThreadViewModel(private val repo: ChatRepository, private val id: String) : ViewModel() {
    private val _thread = MutableStateFlow<Load<Thread>>(Load.Loading)
    val thread: StateFlow<Load<Thread>> = _thread
    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    /** The conversation's stage, as the chips show it. */
    var status by mutableStateOf("")
        private set
    var notice by mutableStateOf<String?>(null)
    /** An uploaded file waiting to go out with the next message. */
    var pendingAttachment by mutableStateOf<ChatAttachment?>(null)
    var sending by mutableStateOf(false)
        private set

    fun load(): Job = viewModelScope.launch {
        when (val r = repo.thread(id)) {
            is ApiResult.Ok -> { status = r.value.conversation.status; refreshMessages().join(); _thread.value = Load.Ready(r.value) }
            is ApiResult.Err -> if (_thread.value !is Load.Ready) _thread.value = Load.Failed(r.error) else notice = r.error.message
        }
    }

    fun refreshMessages(): Job = viewModelScope.launch {
        (repo.messages(id) as? ApiResult.Ok)?.let { _messages.value = it.value }
    }

    /** [onSent] runs only when the message went out, so a failed send keeps the draft. */
    fun send(text: String, onSent: () -> Unit): Job = viewModelScope.launch {
        sending = true
        when (val r = repo.send(id, text.trim(), pendingAttachment)) {
            // The reload brings the sent message in (once), and a reply can move the stage (baru → dibalas).
            is ApiResult.Ok -> { pendingAttachment = null; onSent(); load() }
            is ApiResult.Err -> notice = r.error.message
        }
        sending = false
    }

    /** Uploads the picked file; it waits in [pendingAttachment] until sent or removed. */
    fun uploadAttachment(context: Context, picked: Uri): Job = viewModelScope.launch {
        sending = true
        val resolver = context.contentResolver
        val file = withContext(Dispatchers.IO) {
            runCatching {
                val name = resolver.query(picked, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                    ?.use { c -> if (c.moveToFirst()) c.getString(0) else null } ?: picked.lastPathSegment ?: "berkas"
                Triple(name, resolver.getType(picked), resolver.openInputStream(picked)!!.use { it.readBytes() })
            }.getOrNull()
        }
        if (file == null) notice = "Berkas tidak dapat dibaca."
        else when (val r = repo.upload(id, file.first, file.second, file.third)) {
            is ApiResult.Ok -> pendingAttachment = r.value
            is ApiResult.Err -> notice = r.error.message
        }
        sending = false
    }

    fun updateStatus(s: String): Job = viewModelScope.launch {
        when (val r = repo.setStatus(id, s)) {
            is ApiResult.Ok -> status = r.value.status
            is ApiResult.Err -> notice = r.error.message
        }
    }

    fun clear(onDone: () -> Unit): Job = viewModelScope.launch {
        when (val r = repo.clear(id)) {
            is ApiResult.Ok -> { _messages.value = emptyList(); onDone() }
            is ApiResult.Err -> notice = r.error.message
        }
    }
}

/** Brings new messages in while it runs (the screen runs it while resumed). */
suspend fun collectThread(vm: ThreadViewModel) {
    while (true) {
        delay(POLL_MS)
        vm.refreshMessages().join()
    }
}
