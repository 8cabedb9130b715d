/*
 * These tests cover the Grazea marketing studio: opening it as the seeded vendor, quick-filling
 * the brand profile, planning ideas, moving one idea through approval, editing, captions, tasks,
 * results and prompt, and the template answers once the AI quota is used up. They read the stub's
 * studio space for the first seeded user's vendor directly. They also change that space between
 * steps to simulate server-side changes. The last test checks the pure quota-to-mode function on
 * its own.
 */
package com.dralelix.app

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.dralelix.app.ui.studio.modeFor
import com.dralelix.app.ui.studio.quotaLabel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StudioTest {
    @get:Rule(order = 0) val app = StubRule()
    @get:Rule(order = 1) val ui = createAndroidComposeRule<MainActivity>()

    /**
     * app.vendor waits for the dashboard before the Grazea entry is tapped, so the tap finds it on
     * screen.
     */
    private fun openGrazea() { app.vendor(ui); ui.tap("Grazea · asisten marketing"); ui.waitForText("GRAZEA") }
    /**
     * Reads the live server-side space for the first seeded user's vendor. The !! throws if that
     * user has no vendor.
     */
    private fun space() = app.stub.studio.space(app.stub.db.users[0].vendor!!)
    /**
     * Waits first until the server holds at least three ideas, then until the first of them is on
     * screen.
     */
    private fun plan() { ui.tap("+ 7 hari"); ui.until { space().ideas.size >= 3 }; ui.waitForText(space().ideas[0].title) }

    @Test fun quickFillPlanAndFilters() {
        openGrazea()
        ui.waitForText("Brand DNA 0% · sisa kuota AI 3")
        ui.tap("⚡ Isi cepat dari profil")
        ui.waitForText("⚡ Brand DNA terisi (4 bagian + 5 pilar konten).")
        // The quota stays at 3 after the quick fill, and it drops to 2 only after planning. So the
        // fill uses none of it and the plan uses one.
        ui.waitForText("Brand DNA 100% · sisa kuota AI 3")
        plan()
        ui.waitForText("✨ 3 ide siap — setujui yang cocok.")
        ui.waitForText("Brand DNA 100% · sisa kuota AI 2")
        val (a, b, c) = space().ideas.map { it.title }
        // Statuses are changed on the server only. The swipe down on the first scrollable list is
        // what this test relies on to make the screen fetch them again before the filter chips are
        // used.
        space().ideas[1].status = "drafting"; space().ideas[2].status = "published"
        ui.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
        ui.waitForText("Tayang")
        ui.tap("Produksi")
        // "Produksi" must show only the drafting idea b, and "Terbit" only the published idea c.
        ui.waitGone(a); assertTrue(ui.has(b) && !ui.has(c))
        ui.tap("Terbit")
        ui.waitForText(c); assertTrue(!ui.has(b))
        ui.tap("Direncanakan")
        ui.waitForText("Tidak ada ide di tahap ini.")
    }

    @Test fun anIdeaFromApprovalToResultsAndPrompt() {
        openGrazea()
        plan()
        ui.tap(space().ideas[0].title)
        ui.waitForText("Setujui ide")
        ui.tap("Setujui ide")
        ui.waitForText("Ide disetujui ✓")
        ui.tap("Digarap")
        ui.waitForText("Tahap: Digarap")
        ui.onNodeWithContentDescription("Edit item").performClick()
        ui.onNode(hasSetTextAction() and hasText("Judul")).performTextReplacement("Judul baru")
        ui.tap("Simpan")
        ui.waitForText("Judul baru")
        ui.tap("+ Caption")
        ui.waitForText("Caption · AI")
        val before = space().ideas[0].creatives[0].third.first
        ui.tap("Perpendek")
        // Waits for the ellipsis from the shortened caption before comparing lengths with the
        // stored caption.
        ui.until { ui.has("…", substring = true) }
        assertTrue(space().ideas[0].creatives[0].third.first.length < before.length)
        ui.tap("Buat checklist")
        ui.waitForText("Tulis caption")
        ui.tap("Tulis caption")
        // Tapping a checklist task must mark it done on the server, shown by the third component
        // of the task.
        ui.until { space().ideas[0].tasks.any { it.second == "Tulis caption" && it.third } }
        ui.onNode(hasSetTextAction() and hasText("Jangkauan")).performTextReplacement("1200")
        ui.tap("Simpan hasil")
        ui.waitForText("Hasil tersimpan")
        assertEquals("1200", space().ideas[0].results["reach"])
        ui.tap("Prompt gambar")
        ui.waitForText("Gambar")
        ui.tap("Copy")
        val clip = ui.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copied prompt must quote the edited title. This shows that the prompt is built from
        // the saved item.
        assertTrue(clip.primaryClip!!.getItemAt(0).text.startsWith("Foto untuk \"Judul baru\""))
        ui.back()
        // The expected quota text is computed with the app's own quotaLabel from the server's
        // remaining count.
        ui.waitForText(quotaLabel(space().left), substring = true)
        assertTrue(ui.has("Judul baru"))
    }

    @Test fun withTheQuotaUsedUpTheTemplateAnswers() {
        // The quota is set to 0 before opening, so the very first studio screen already offers the
        // template path.
        space().left = 0
        openGrazea()
        ui.waitForText("Susun ide dari template (kuota AI habis)")
        plan()
        ui.waitForText("Kuota AI habis · 3 ide disusun dari template.")
        ui.tap(space().ideas[0].title)
        ui.waitForText("Kuota AI habis · mode template")
        ui.tap("Tolak")
        ui.waitForText("Ditolak")
        assertTrue(!ui.has("Ide disetujui ✓"))
    }

    @Test fun anItemGoneFromTheServerShowsErrorBox() {
        openGrazea()
        plan()
        val title = space().ideas[0].title
        // Clearing the ideas on the server makes the visible title stale. Tapping it must then
        // show the not-found error box with its retry button.
        space().ideas.clear()
        ui.tap(title)
        ui.waitForText("Ide tidak ditemukan.")
        ui.onNodeWithText("Coba lagi").assertExists()
    }

    /**
     * Only the two values 1 and 0 are checked here.
     */
    @Test fun modeFollowsTheQuota() {
        assertEquals("ai", modeFor(1))
        assertEquals("template", modeFor(0))
    }
}
