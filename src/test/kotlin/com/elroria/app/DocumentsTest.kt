/*
 * Runs the documents tab end to end, from the app's launch, against the shared backend object.
 * `openDocuments` seeds items into the backend through a callback that receives the new user and
 * group ids, launches the activity and opens the tab. Each test then drives the Compose UI and
 * polls the backend's items and stored files for the outcome. System pickers and the camera are
 * answered by `answer`, which takes the next activity the app started for a result and feeds a
 * result back. The FileProvider cache must be cleared before any Uri is built, so `openDocuments`
 * runs before the tests create Uris.
 */
package com.elroria.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.api.ItemType
import app.settings.StringResources
import com.elroria.backend.addFile
import com.elroria.backend.fileBytes
import java.io.File
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowVideoView

/** Documents: the list, upload and import, folders, offline, export and delete, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h900dp")
class DocumentsTest {
    private val backend = Backend.server
    /**
     * The application context. Its cacheDir holds the files the tests pick, and its filesDir is
     * where the app keeps offline copies.
     */
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * The empty rule starts no activity; `launch` starts MainActivity for each test.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Every value becomes a string primitive, so folder_id "fo1" is stored as text. The new item
     * is both added to the backend and returned.
     */
    private fun item(vararg fields: Pair<String, String>) =
        JsonObject(fields.associate { (k, v) -> k to JsonPrimitive(v) }).also { backend.items += it }

    /** A field of a stored item; items of other tests may lack it. */
    private fun JsonObject.text(key: String) = (this[key] as? JsonPrimitive)?.content

    /**
     * `toList` takes a snapshot so filtering does not walk the backend's list while the app
     * changes it.
     */
    private fun documentsOf(uid: String) = backend.items.toList().filter { it.text("owner_id") == uid && it.text("type") == "document" }

    /** Signs in with a group and opens the documents tab. */
    private fun openDocuments(email: String, seed: (uid: String, gid: String) -> Unit = { _, _ -> }): Pair<ActivityScenario<MainActivity>, String> {
        // FileProvider keeps its roots in a static cache, made with the data folder of the first
        // test that used it; each Robolectric test has a folder of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The "Crew" group is created before the seed runs, so seeded items can carry its id.
        val uid = Backend.signedIn(email)
        seed(uid, backend.createGroup(uid, "Crew"))
        val scenario = launch()
        compose.waitForText(StringResources.documents)
        compose.click(StringResources.documents)
        return scenario to uid
    }

    /** Answers the activity the app started last with [data]. */
    private fun answer(scenario: ActivityScenario<MainActivity>, data: Intent?, check: (Intent) -> Unit = {}) {
        // Runs on the activity. `check` sees the started intent first, for example to write the
        // camera's output, and then the activity receives RESULT_OK with `data`.
        scenario.onActivity { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            check(started.intent)
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, data)
        }
    }

    @Test
    fun listShowsFoldersTheirDocumentsAndFavourites() {
        // fo1 is a documents folder holding d1, while d2 sits on the main list.
        val (scenario, _) = openDocuments("list@crew.example") { uid, gid ->
            item("id" to "fo1", "type" to "folder", "title" to "Tickets", "owner_id" to uid, "group_id" to gid, "folder_kind" to "documents")
            item("id" to "d1", "type" to "document", "title" to "Entry.pdf", "owner_id" to uid, "group_id" to gid, "folder_id" to "fo1")
            item("id" to "d2", "type" to "document", "title" to "Map.png", "owner_id" to uid, "group_id" to gid)
        }
        scenario.use {
            compose.waitForText("Map.png")
            compose.waitForText("Tickets")
            // A document inside a folder is not shown on the main list until that folder is
            // opened.
            compose.onNodeWithText("Entry.pdf").assertDoesNotExist()
            compose.onNodeWithText("Tickets").performClick()
            compose.waitForText("Entry.pdf")
            // The row's content description is the document title, and clicking it opens that
            // row's menu.
            compose.onNodeWithContentDescription("Map.png").performClick()
            compose.click(StringResources.addFavorite)
            compose.onNodeWithContentDescription(StringResources.removeFavorite.he).assertExists()
            // A long press starts selection, and the delete action then shows its count, here 1.
            compose.onNodeWithText("Map.png").performTouchInput { longClick() }
            compose.waitForText(String.format(StringResources.deleteSelected.he, 1))
        }
    }

    @Test
    fun uploadAPickedFileAndAPhoto() {
        // A real file in the cache dir, handed to the app through its own FileProvider authority
        // as a picked document would be.
        val picked = File(context.cacheDir, "packing-list.txt").apply { writeText("tent, torch") }
        val photo = byteArrayOf(1, 2, 3, 4)
        val (scenario, uid) = openDocuments("upload@crew.example")
        scenario.use {
            compose.click(StringResources.add)
            compose.click(StringResources.chooseDocumentFromFiles)
            answer(scenario, Intent().setData(FileProvider.getUriForFile(context, "com.elroria.app.fileprovider", picked)))
            // Each picked file keeps its own name (no name is typed for the two).
            compose.waitUntil(30_000) { compose.onAllNodesWithTextCount("packing-list.txt") == 1 }
            compose.click(StringResources.camera)
            // The camera result carries no data. The photo reaches the app only through the
            // EXTRA_OUTPUT Uri the app supplied, which this check writes to.
            answer(scenario, null) { intent ->
                val target = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
                context.contentResolver.openOutputStream(target)!!.use { it.write(photo) }
            }
            compose.waitForText("photo-")
            compose.click(StringResources.save)
            compose.waitUntil(30_000) { documentsOf(uid).size == 2 }
            // The stored bytes are keyed by title extension, so "txt" maps to the picked file and
            // "jpg" to the photo.
            val files = documentsOf(uid).associate { it.string("title").substringAfterLast('.') to backend.fileBytes(it.string("file_id")) }
            assertEquals("tent, torch", files["txt"]!!.decodeToString())
            assertArrayEquals(photo, files["jpg"])
            assertTrue(documentsOf(uid).map { it.string("title") }.any { it == "packing-list.txt" })
            // The photo's generated title is "photo-", eight digits, a dash, six digits and
            // ".jpg".
            assertTrue(documentsOf(uid).map { it.string("title") }.any { it.matches(Regex("photo-[0-9]{8}-[0-9]{6}\\.jpg")) })
            // The list's row (its menu is named after the document).
            compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("packing-list.txt").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    /** Opens the row menu of [title] and picks [entry]. */
    private fun menu(title: String, entry: String) {
        // The row menu is opened by its title's content description, and `entry` is matched on its
        // visible text.
        compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription(title).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription(title).performClick()
        compose.waitForText(entry)
        compose.onNodeWithText(entry).performClick()
    }

    /**
     * Returns null once the item is gone from the backend.
     */
    private fun document(id: String) = backend.items.toList().firstOrNull { it.text("id") == id }

    @Test
    fun folderCreateMoveInMoveOutAndDelete() {
        val (scenario, uid) = openDocuments("folders@crew.example") { uid, gid ->
            item("id" to "d3", "type" to "document", "title" to "Visa.pdf", "owner_id" to uid, "group_id" to gid)
        }
        scenario.use {
            // A new folder is started from a document's menu. Saving it is expected to also move
            // that document into it, as the wait below checks.
            menu("Visa.pdf", StringResources.newFolder.he)
            compose.onNode(hasSetTextAction()).performTextInput("Papers")
            compose.click(StringResources.save)
            // Waits for both the folder's creation and the document's folder_id, since they reach
            // the backend separately.
            compose.waitUntil(30_000) { backend.items.toList().any { it.text("title") == "Papers" } && document("d3")!!["folder_id"] != null }
            val folder = backend.items.toList().single { it.text("title") == "Papers" }
            assertEquals("folder", folder.string("type"))
            assertEquals(folder.string("id"), document("d3")!!.string("folder_id"))
            compose.waitForText("Papers")
            compose.onNodeWithText("Papers").performClick()
            // The list shows the document in its folder once the app has fetched both again.
            compose.waitUntil(30_000) { it.homeViewModel().repository.itemsByType.value[ItemType.DOCUMENT].orEmpty().any { d -> d.folderId != null } }
            menu("Visa.pdf", StringResources.moveToMainList.he)
            compose.waitUntil(30_000) { document("d3")!!["folder_id"] == null }
            compose.waitUntil(30_000) { it.homeViewModel().repository.itemsByType.value[ItemType.DOCUMENT].orEmpty().none { d -> d.folderId != null } }
            // The move entry reads the Hebrew "move to" text, a middle dot, then the folder name.
            menu("Visa.pdf", "${StringResources.moveTo.he} \u00B7 Papers")
            compose.waitUntil(30_000) { document("d3")!!["folder_id"] != null }
            menu("Papers", StringResources.deleteFolder.he)
            compose.waitUntil(30_000) { backend.items.toList().none { it.text("title") == "Papers" } }
            compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Papers").fetchSemanticsNodes().isEmpty() }
        }
    }

    @Test
    fun offlineOnAndOff() {
        val bytes = "day one".toByteArray()
        // Assigned inside the seed callback, which runs within `openDocuments` before `saved` is
        // built from it.
        var fileId = ""
        val (scenario, _) = openDocuments("offline@crew.example") { uid, gid ->
            fileId = backend.addFile(uid, "Lineup.pdf", "application/pdf", bytes)
            item("id" to "d4", "type" to "document", "title" to "Lineup.pdf", "owner_id" to uid, "group_id" to gid, "file_id" to fileId)
        }
        val saved = File(context.filesDir, "offline_files/$fileId/Lineup.pdf")
        // Counts the "available offline" badges currently on screen.
        val badges = { compose.onAllNodesWithContentDescription(StringResources.availableOfflineHere.he).fetchSemanticsNodes().size }
        scenario.use {
            // Opening the list makes every document available offline; one turned off stays off.
            compose.waitUntil(30_000) { badges() == 1 }
            assertArrayEquals(bytes, saved.readBytes())
            menu("Lineup.pdf", StringResources.removeOfflineAvailability.he)
            compose.waitUntil(30_000) { badges() == 0 }
            // Turning offline off deletes the saved copy.
            assertFalse(saved.exists())
            menu("Lineup.pdf", StringResources.saveForOffline.he)
            compose.waitUntil(30_000) { badges() == 1 }
            assertArrayEquals(bytes, saved.readBytes())
        }
    }

    @Test
    fun exportSharesTheFileToAnotherApp() {
        val bytes = "boarding".toByteArray()
        val (scenario, _) = openDocuments("export@crew.example") { uid, gid ->
            val fileId = backend.addFile(uid, "Pass.pdf", "application/pdf", bytes)
            // The title "Pass" differs from the file name "Pass.pdf". The menu is found by title,
            // while the shared file keeps its own name and type.
            item("id" to "d5", "type" to "document", "title" to "Pass", "owner_id" to uid, "group_id" to gid, "file_id" to fileId,
                "file_name" to "Pass.pdf", "file_mime" to "application/pdf")
        }
        scenario.use {
            menu("Pass", StringResources.share.he)
            var chooser: Intent? = null
            // `nextStartedActivity` removes the intent it returns, so the first one found is kept
            // rather than read again. Polling covers the share starting only after the file has
            // been fetched.
            compose.waitUntil(30_000) { scenario.onActivity { a -> chooser = chooser ?: shadowOf(a).nextStartedActivity }; chooser != null }
            assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
            val view = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("application/pdf", view.type)
            // The shared Uri must open through the content resolver and give back the stored
            // bytes.
            assertArrayEquals(bytes, context.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() })
        }
    }

    @Test
    fun deleteManyThenOne() {
        val (scenario, uid) = openDocuments("delete@crew.example") { uid, gid ->
            listOf("A.pdf", "B.pdf", "C.pdf").forEach { item("id" to it, "type" to "document", "title" to it, "owner_id" to uid, "group_id" to gid) }
        }
        scenario.use {
            compose.waitForText("C.pdf")
            // A long press selects A, a plain click then adds B, and the delete action shows a
            // count of 2.
            compose.onNodeWithText("A.pdf").performTouchInput { longClick() }
            compose.onNodeWithText("B.pdf").performClick()
            compose.onNodeWithText(String.format(StringResources.deleteSelected.he, 2)).performClick()
            // Only C is left, found by id, since the ids equal the titles here.
            compose.waitUntil(30_000) { documentsOf(uid).map { it.string("id") } == listOf("C.pdf") }
            menu("C.pdf", StringResources.delete.he)
            compose.waitUntil(30_000) { documentsOf(uid).isEmpty() }
            compose.waitForText(StringResources.noDocuments)
        }
    }

    @Test
    fun detailRenamesTagsAndStopsSharing() {
        val (scenario, _) = openDocuments("detail@crew.example") { uid, gid ->
            item("id" to "d6", "type" to "document", "title" to "Menu", "owner_id" to uid, "group_id" to gid)
            item("id" to "d6b", "type" to "document", "title" to "Old map", "owner_id" to uid, "group_id" to gid)
        }
        scenario.use {
            menu("Menu", StringResources.fullDetails.he)
            compose.waitForText(StringResources.shareWithGroupPrompt)
            // Only the title field holds "Menu", which singles it out among the editable fields.
            compose.onNode(hasSetTextAction() and hasText("Menu")).performTextReplacement("Dinner menu")
            // The comma-separated tags are stored as the JSON array ["food","day 2"], with the
            // space after the comma dropped.
            compose.type(StringResources.tags, "food, day 2")
            // The sheet's only toggle is group sharing. Turning it off stores visibility
            // "personal" and removes group_id.
            compose.onNode(isToggleable()).performClick()
            compose.click(StringResources.save)
            compose.waitUntil(30_000) { it.openSheet() == null }
            val saved = document("d6")!!
            assertEquals("Dinner menu", saved.string("title"))
            assertEquals("[\"food\",\"day 2\"]", saved["tags"].toString())
            assertEquals("personal", saved.string("visibility"))
            assertEquals(null, saved["group_id"])
            menu("Old map", StringResources.fullDetails.he)
            compose.click(StringResources.archive)
            // Archiving closes the sheet, stores done as "true" and takes the row off the list.
            compose.waitUntil(30_000) { it.openSheet() == null && document("d6b")?.string("done") == "true" }
            compose.waitUntil(30_000) { compose.onAllNodesWithTextCount("Old map") == 0 }
        }
    }

    @Test
    fun viewerShowsAnImageThenPlaysAVideoFromItsPreview() {
        // A real 4×4 PNG, so the viewer can decode it.
        val png = java.io.ByteArrayOutputStream().also { out ->
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out)
        }.toByteArray()
        // These bytes are not a playable video. Only the preview's path and contents are checked.
        val clip = "frames".toByteArray()
        val (scenario, _) = openDocuments("viewer@crew.example") { uid, gid ->
            val fileId = backend.addFile(uid, "Stage.png", "image/png", png)
            item("id" to "d7", "type" to "document", "title" to "Stage", "owner_id" to uid, "group_id" to gid, "file_id" to fileId,
                "file_name" to "Stage.png", "file_mime" to "image/png")
            item("id" to "d8", "type" to "document", "title" to "Clip", "owner_id" to uid, "group_id" to gid,
                "file_id" to backend.addFile(uid, "Clip.mp4", "video/mp4", clip), "file_name" to "Clip.mp4", "file_mime" to "video/mp4")
        }
        val badges = { compose.onAllNodesWithContentDescription(StringResources.availableOfflineHere.he).fetchSemanticsNodes().size }
        scenario.use {
            compose.waitForText("Stage")
            compose.onNodeWithText("Stage").performClick()
            compose.waitUntil(30_000) { compose.onAllNodesWithContentDescription("Stage.png").fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithContentDescription(StringResources.close.he).performClick()
            // Kept off the device, the video is downloaded as a preview, then plays once.
            compose.waitUntil(30_000) { badges() == 2 }
            menu("Clip", StringResources.removeOfflineAvailability.he)
            compose.waitUntil(30_000) { badges() == 1 }
            compose.onNodeWithText("Clip").performClick()
            // Depth-first search of the view tree for the first VideoView.
            fun videoIn(v: View): VideoView? = v as? VideoView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { videoIn(g.getChildAt(it)) } }
            var video: VideoView? = null
            compose.waitUntil(30_000) { scenario.onActivity { video = videoIn(it.window.decorView) }; video != null }
            val shown = shadowOf(video)
            // The preview is written to cacheDir/doc_preview under the file's name.
            assertEquals(File(context.cacheDir, "doc_preview/Clip.mp4").path, shown.videoPath)
            assertArrayEquals(clip, File(shown.videoPath).readBytes())
            // START shows that the view was told to play.
            assertEquals(ShadowVideoView.START, shown.currentVideoState)
            // Looping is switched on first, so the false value after `onPrepared` proves the app's
            // listener turned it off and the clip plays once.
            val player = MediaPlayer().apply { isLooping = true }
            shown.onPreparedListener.onPrepared(player)
            assertFalse(player.isLooping)
        }
    }

    @Test
    fun aFileOver15MiBIsRefusedWithItsMessage() {
        // One byte over 15 MiB: 15 × 1024 × 1024 + 1 = 15,728,641 bytes.
        val big = File(context.cacheDir, "film.mov").apply { writeBytes(ByteArray(15 * 1024 * 1024 + 1)) }
        val (scenario, uid) = openDocuments("large@crew.example")
        scenario.use {
            compose.click(StringResources.add)
            compose.click(StringResources.chooseDocumentFromFiles)
            answer(scenario, Intent().setData(FileProvider.getUriForFile(context, "com.elroria.app.fileprovider", big)))
            // The draft shows the picked name without its extension.
            compose.waitForText("film")
            compose.click(StringResources.save)
            compose.waitForText(StringResources.fileTooLarge)
            // The refused file leaves no document behind.
            assertEquals(emptyList<JsonObject>(), documentsOf(uid))
        }
    }

    @Test
    fun savingAgainAfterARefusedFileDoesNotUploadTheOthersTwice() {
        val small = File(context.cacheDir, "tickets.txt").apply { writeText("row 12") }
        val big = File(context.cacheDir, "film.mov").apply { writeBytes(ByteArray(15 * 1024 * 1024 + 1)) }
        val (scenario, uid) = openDocuments("resave@crew.example")
        val copies = { documentsOf(uid).count { it.string("title") == "tickets.txt" } }
        scenario.use {
            compose.click(StringResources.add)
            // Both files go into the same draft, and each pick waits for its name before the next
            // starts.
            listOf(small, big).forEach { file ->
                compose.click(StringResources.chooseDocumentFromFiles)
                answer(scenario, Intent().setData(FileProvider.getUriForFile(context, "com.elroria.app.fileprovider", file)))
                compose.waitForText(file.nameWithoutExtension)
            }
            compose.click(StringResources.save)
            compose.waitForText(StringResources.fileTooLarge)
            // The small file is uploaded on the first save even though the big one is refused.
            assertEquals(1, copies())
            // Saved again: only the refused file is tried again.
            compose.click(StringResources.save)
            compose.waitForIdle()
            // The second save counts as finished when Save is enabled again and exactly one "too
            // large" message shows.
            compose.waitUntil(30_000) {
                compose.onAllNodes(hasText(StringResources.save.he) and isEnabled()).fetchSemanticsNodes().isNotEmpty() &&
                    compose.onAllNodesWithTextCount(StringResources.fileTooLarge.he) == 1
            }
            // Still one copy, so the retry did not upload tickets.txt again.
            assertEquals(1, copies())
        }
    }
}
