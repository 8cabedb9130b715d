package com.dralelix.app.core.model

import kotlinx.serialization.Serializable

/** The marketing assistant's home: the workspace, the Brand DNA, the content ideas and the AI quota. */
@Serializable
data class StudioOverview(
    val workspace: StudioWorkspace = StudioWorkspace(),
    val brand: StudioBrand = StudioBrand(),
    val items: List<StudioItem> = emptyList(),
    val quota: StudioQuota = StudioQuota(),
)

@Serializable
data class StudioWorkspace(val name: String = "", val canEdit: Boolean = false)

/** How complete the Brand DNA is. */
@Serializable
data class StudioBrand(val percent: Int = 0)

@Serializable
data class StudioQuota(val left: Int = 0)

/** One content idea and where it stands: idea, planned, drafting, ready, published, evaluated, rejected. */
@Serializable
data class StudioItem(
    val id: String,
    val status: String,
    val title: String = "",
    val hook: String = "",
    val pillar: String = "",
    val format: String = "",
    val plannedFor: String? = null,
)

@Serializable
data class StudioDetail(
    val canEdit: Boolean = false,
    val quota: StudioQuota = StudioQuota(),
    val item: StudioItem,
    val creatives: List<StudioCreative> = emptyList(),
    val tasks: List<StudioTask> = emptyList(),
    val results: Map<String, String> = emptyMap(),
)

/** A piece of text made for the idea (caption, hook, script); [mode] says how ("ai" or "template"). */
@Serializable
data class StudioCreative(val id: String, val kind: String, val text: String, val mode: String = "")

@Serializable
data class StudioTask(val id: String, val label: String, val done: Boolean = false)

@Serializable
data class StudioPrompt(
    val id: String,
    val title: String,
    val mainPrompt: String,
    val targetLabel: String,
    val itemId: String? = null,
)

@Serializable
data class StudioItemPatch(val title: String, val hook: String, val format: String, val plannedFor: String? = null)

@Serializable
data class QuickFillResult(val steps: Int, val pillars: Boolean = false)

@Serializable
data class PlanResult(val note: String? = null, val ai: Int = 0, val template: Int = 0)

@Serializable
data class PromptResult(val prompt: StudioPrompt, val note: String? = null)

@Serializable
data class PlanRequest(val horizon: Int, val mode: String)

@Serializable
data class DecideRequest(val decision: String)

@Serializable
data class MoveRequest(val to: String)

@Serializable
data class CreativeRequest(val kind: String, val mode: String)

@Serializable
data class RefineRequest(val op: String)

@Serializable
data class TaskRequest(val done: Boolean)

@Serializable
data class PromptRequest(val target: String, val mode: String)
