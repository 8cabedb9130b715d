/*
 * Maps each marketing-assistant action onto one ApiService call wrapped in apiCall. The item
 * actions (decide, move, edit, creative, checklist, results) answer with the whole StudioDetail,
 * so a screen can replace its state from the reply without fetching again. refine and task answer
 * only with OkResponse, so showing their change needs item(id) again.
 */
package com.dralelix.app.core.data

import com.dralelix.app.core.model.CreativeRequest
import com.dralelix.app.core.model.DecideRequest
import com.dralelix.app.core.model.MoveRequest
import com.dralelix.app.core.model.PlanRequest
import com.dralelix.app.core.model.PromptRequest
import com.dralelix.app.core.model.RefineRequest
import com.dralelix.app.core.model.StudioItemPatch
import com.dralelix.app.core.model.TaskRequest
import com.dralelix.app.core.network.ApiService
import com.dralelix.app.core.network.apiCall

/** The marketing assistant (Grazea): Brand DNA, content ideas and what is made for them. */
class StudioRepository(private val api: ApiService) {
    suspend fun overview() = apiCall { api.studio() }
    suspend fun quickFill() = apiCall { api.studioQuickFill() }
    /** Ideas for the next [horizon] days; [mode] "ai" or "template" (see modeFor). */
    suspend fun plan(horizon: Int, mode: String) = apiCall { api.studioPlan(PlanRequest(horizon, mode)) }
    suspend fun item(id: String) = apiCall { api.studioItem(id) }
    suspend fun decide(id: String, d: String) = apiCall { api.studioDecide(id, DecideRequest(d)) }
    suspend fun move(id: String, to: String) = apiCall { api.studioMove(id, MoveRequest(to)) }
    suspend fun edit(id: String, patch: StudioItemPatch) = apiCall { api.studioEdit(id, patch) }
    suspend fun creative(id: String, kind: String, mode: String) = apiCall { api.studioCreative(id, CreativeRequest(kind, mode)) }
    suspend fun checklist(id: String) = apiCall { api.studioChecklist(id) }
    /**
     * The values go as the request body itself, one flat JSON object of string pairs, with no
     * wrapper field.
     */
    suspend fun results(id: String, values: Map<String, String>) = apiCall { api.studioResults(id, values) }
    /**
     * Keyed by the creative's id, not the item's.
     */
    suspend fun refine(creativeId: String, op: String) = apiCall { api.studioRefine(creativeId, RefineRequest(op)) }
    /**
     * taskId is a StudioTask.id. done sets the state; it does not toggle it.
     */
    suspend fun task(taskId: String, done: Boolean) = apiCall { api.studioTask(taskId, TaskRequest(done)) }
    suspend fun prompt(id: String, target: String, mode: String) = apiCall { api.studioPrompt(id, PromptRequest(target, mode)) }
}
