/*
 * Holds the app's user-visible text as shared constants, each a LocalizedString built from a
 * Hebrew string first and an English string second. Callers read the public static final fields
 * directly or through a few static accessor methods near the end, which return the same field
 * instances. Every entry is created once, when the class is initialized, and nothing here picks a
 * language or fills in placeholders. Many entries carry printf-style placeholders (%s, %d,
 * positional %1$s and %2$d, and %% for a literal percent sign), and the caller must supply
 * arguments that match in order and type. Several fields hold the same texts under different
 * names, so editing one of them leaves the others unchanged.
 */
package app.settings;

/**
 * Lumela string catalog: each entry holds the Hebrew text and the English text.
 */
public abstract class StringResources {
    // ---------------------------------------------------------------------
    // Event suggestion screen
    // ---------------------------------------------------------------------

    public static final LocalizedString eventSuggestion = new LocalizedString(
            "הצעת אירוע", "Event suggestion"
    );
    /**
     * Same Hebrew/English pair as eventNameField in the quick-add section, but a separate
     * instance, so editing one of them does not update the other.
     */
    public static final LocalizedString eventName = new LocalizedString(
            "שם האירוע", "Event name"
    );
    /**
     * A fixed notice with no placeholder. The text promises that edits reach everyone who added
     * the suggestion; nothing in this class enforces that, so the wording has to follow whatever
     * behaviour the suggestion screen really has.
     */
    public static final LocalizedString ownSuggestionNotice = new LocalizedString(
            "זו הצעה שלך — עריכה כאן תתעדכן אצל כל מי שהוסיף אותה.",
            "This is your suggestion — editing it here updates it for everyone who added it."
    );
    /**
     * Holds the same pair as setDateAlt among the item-editor strings. The two are separate
     * objects, so a wording change has to be made in both places to stay consistent.
     */
    public static final LocalizedString setDate = new LocalizedString(
            "הגדרת מועד", "Set a date"
    );
    /**
     * Short field label with no placeholder. It is shown beside the date or time value that the
     * screen supplies itself.
     */
    public static final LocalizedString when = new LocalizedString(
            "מתי", "When"
    );
    /**
     * The "מיקום"/"Location" pair is repeated as locationLabel, locationTitle, locationField and
     * locationAlt. Each is its own instance, so they can drift apart if only one is edited.
     */
    public static final LocalizedString location = new LocalizedString(
            "מיקום", "Location"
    );
    /**
     * Label for the switch that adds the event to the user's own events. Its effect is explained
     * by addToEventsNotice, which follows it.
     */
    public static final LocalizedString addToMyEvents = new LocalizedString(
            "הוסף לאירועים שלי", "Add to my events"
    );
    /**
     * Explains what turning the switch on does ("When on, ..."), so it assumes the label above is
     * a toggle rather than a one-shot button.
     */
    public static final LocalizedString addToEventsNotice = new LocalizedString(
            "כשמדליקים, האירוע מתווסף לאירועים שלך ותקבלו עליו התראה.",
            "When on, the event is added to your events and you'll be notified about it."
    );
    /**
     * Uses an em dash in both languages. The text is complete and takes no format arguments.
     */
    public static final LocalizedString updateAvailablePull = new LocalizedString(
            "עדכון זמין — משוך את השינויים", "Update available — pull the changes"
    );
    /**
     * Shares its English text with deleteSuggestionAction but not its Hebrew. This one uses the
     * imperative verb form, while the other uses the noun form "מחיקת הצעה", so pick by the Hebrew
     * grammar the spot needs.
     */
    public static final LocalizedString deleteSuggestion = new LocalizedString(
            "מחק הצעה", "Delete suggestion"
    );
    /**
     * Noun-form Hebrew ("deletion of suggestion"), which suits a dialog title. The English is
     * identical to deleteSuggestion.
     */
    public static final LocalizedString deleteSuggestionAction = new LocalizedString(
            "מחיקת הצעה", "Delete suggestion"
    );
    /**
     * Confirmation body for removing a suggestion. It states that copies already added by others
     * remain, so a change to that behaviour needs this text changed as well.
     */
    public static final LocalizedString removeSuggestionNotice = new LocalizedString(
            "ההצעה תוסר מהקבוצה. עותקים שכבר נוספו לאחרים יישארו.",
            "The suggestion will be removed from the group. Copies others already added will remain."
    );

    // ---------------------------------------------------------------------
    // New suggestion form
    // ---------------------------------------------------------------------

    public static final LocalizedString newSuggestion = new LocalizedString(
            "הצעה חדשה", "New suggestion"
    );
    /**
     * The example in parentheses ends with the single ellipsis character "…", not three dots, in
     * both languages.
     */
    public static final LocalizedString announcementPrompt = new LocalizedString(
            "על מה ההתראה? (אמן עולה לבמה…)", "What's the announcement? (Artist takes the stage…)"
    );
    /**
     * The "(optional)" marker is part of the text itself. Callers must not append their own.
     */
    public static final LocalizedString optionalLocation = new LocalizedString(
            "מיקום (לא חובה)", "Location (optional)"
    );
    /**
     * Validation message shown when the date and time are missing. Unlike the field labels, it
     * ends with a period in both languages.
     */
    public static final LocalizedString pickDateTimePrompt = new LocalizedString(
            "יש לבחור תאריך ושעה.", "Please pick a date and time."
    );
    /**
     * Lower-case English with its article, so it reads correctly inside a sentence. Substituted
     * for the %s of suggestionVisibleToMembers, for example, it gives "all members of the group".
     */
    public static final LocalizedString theGroup = new LocalizedString(
            "הקבוצה", "the group"
    );

    /** "... members of %s ..." (group name). */
    public static final LocalizedString suggestionVisibleToMembers = new LocalizedString(
            "ההצעה תופיע לכל חברי %s, וכל אחד יחליט אם להוסיף אותה לעצמו.",
            "The suggestion will appear to all members of %s, and each person decides whether to add it."
    );

    // ---------------------------------------------------------------------
    // Shared dialog actions & buttons
    // ---------------------------------------------------------------------

    public static final LocalizedString save = new LocalizedString(
            "שמירה", "Save"
    );
    /**
     * The "ביטול"/"Cancel" pair also exists as cancelAlt and shareDismiss. These are three
     * independent instances with equal text.
     */
    public static final LocalizedString cancel = new LocalizedString(
            "ביטול", "Cancel"
    );
    /**
     * Plain button label, separate from done and cancel, so a dialog can offer closing without
     * implying that anything was saved.
     */
    public static final LocalizedString close = new LocalizedString(
            "סגירה", "Close"
    );
    /**
     * Hebrew "סיום" is also the Hebrew of finishAction, whose English is "Finish". Only the
     * English differs between the two.
     */
    public static final LocalizedString done = new LocalizedString(
            "סיום", "Done"
    );
    /**
     * "מחיקה"/"Delete" appears again as deleteLabel in the quick-links section. deleteNamedAction
     * offers a variant that takes the item kind.
     */
    public static final LocalizedString delete = new LocalizedString(
            "מחיקה", "Delete"
    );
    /**
     * Generic action label with no placeholder. Per-kind delete titles use deleteNamed or
     * deleteNamedAction instead.
     */
    public static final LocalizedString edit = new LocalizedString(
            "עריכה", "Edit"
    );
    /**
     * Same pair as addAlt in the quick-add section. The two can be edited independently.
     */
    public static final LocalizedString add = new LocalizedString(
            "הוספה", "Add"
    );
    /**
     * Navigation label. It is independent of the text direction: the Hebrew reads right to left,
     * but the string holds only the word.
     */
    public static final LocalizedString back = new LocalizedString(
            "חזרה", "Back"
    );
    /**
     * Step label for multi-page flows. It pairs with back for the reverse step.
     */
    public static final LocalizedString next = new LocalizedString(
            "הבא", "Next"
    );
    /**
     * Named continueAction because continue is a reserved word in Java and cannot be a field name.
     */
    public static final LocalizedString continueAction = new LocalizedString(
            "המשך", "Continue"
    );
    /**
     * The Hebrew uses the plural imperative "נסו", matching the plural address used by most other
     * prompts here.
     */
    public static final LocalizedString tryAgain = new LocalizedString(
            "נסו שוב", "Try again"
    );
    /**
     * Ends with the single "…" character in both languages.
     */
    public static final LocalizedString loading = new LocalizedString(
            "טוען…", "Loading…"
    );
    /**
     * Plain label with no object. removeFile and removeReceipt name what they remove.
     */
    public static final LocalizedString remove = new LocalizedString(
            "הסרה", "Remove"
    );
    /**
     * Same Hebrew as accept ("אישור"), but with the English "OK" instead of "Accept". Choose by
     * the English that fits.
     */
    public static final LocalizedString ok = new LocalizedString(
            "אישור", "OK"
    );
    /**
     * Bare title with no placeholder. errorWithCode takes an integer code when one is available.
     */
    public static final LocalizedString error = new LocalizedString(
            "שגיאה", "Error"
    );

    // ---------------------------------------------------------------------
    // Error messages
    // ---------------------------------------------------------------------

    public static final LocalizedString genericErrorMessage = new LocalizedString(
            "משהו השתבש. נסו שוב.", "Something went wrong. Try again."
    );
    /**
     * Unlike genericErrorMessage, this text has no closing period in either language, so appending
     * punctuation at the call site would double up nothing but would differ in style.
     */
    public static final LocalizedString noConnectionMessage = new LocalizedString(
            "אין חיבור לאינטרנט — בדקו את החיבור ונסו שוב",
            "No internet connection — check your connection and try again"
    );
    /** "Error (%d)" — %d is an error code. */
    public static final LocalizedString errorWithCode = new LocalizedString(
            "שגיאה (%d)", "Error (%d)"
    );
    /**
     * The same pair exists as pendingSyncStatus. OnePaidPendingMaybeAllocate also shares the
     * Hebrew but reads "Waiting to sync" in English.
     */
    public static final LocalizedString pendingSync = new LocalizedString(
            "ממתין לסנכרון", "Pending sync"
    );

    // ---------------------------------------------------------------------
    // Analytics consent
    // ---------------------------------------------------------------------

    public static final LocalizedString privacy = new LocalizedString(
            "פרטיות", "Privacy"
    );
    /**
     * Consent body text. Its claim that the choice is saved depends on code elsewhere, since this
     * class stores nothing.
     */
    public static final LocalizedString analyticsConsentNotice = new LocalizedString(
            "אנחנו משתמשים בכלי אנליטיקה כדי לשפר את האפליקציה. אפשר לאשר או לסרב — הבחירה נשמרת.",
            "We use analytics tools to improve the app. You can accept or decline — your choice is saved."
    );
    /**
     * English "Accept" over the Hebrew "אישור", the same Hebrew word as ok. The pair is meant to
     * sit opposite decline.
     */
    public static final LocalizedString accept = new LocalizedString(
            "אישור", "Accept"
    );
    /**
     * The refusing counterpart to accept in the consent prompt.
     */
    public static final LocalizedString decline = new LocalizedString(
            "סירוב", "Decline"
    );

    // ---------------------------------------------------------------------
    // Item kinds — generic labels, bubbles, badges
    // ---------------------------------------------------------------------

    public static final LocalizedString contact = new LocalizedString(
            "איש קשר", "Contact"
    );
    /**
     * Singular, capitalized kind label. The sentence-embedded form is taskLower, and the plural is
     * tasks.
     */
    public static final LocalizedString task = new LocalizedString(
            "משימה", "Task"
    );
    /**
     * Title-case kind label. documentLower is the form used inside sentences.
     */
    public static final LocalizedString documentTitle = new LocalizedString(
            "מסמך", "Document"
    );
    /**
     * Returned unchanged by eventLabel(), so both routes give the same instance.
     */
    public static final LocalizedString event = new LocalizedString(
            "אירוע", "Event"
    );
    /**
     * Yet another instance of the "מיקום"/"Location" pair, kept under a kind-label name.
     */
    public static final LocalizedString locationLabel = new LocalizedString(
            "מיקום", "Location"
    );
    /**
     * Kind label for folders. The create-folder dialog uses newFolder and folderName.
     */
    public static final LocalizedString folder = new LocalizedString(
            "תיקייה", "Folder"
    );

    // ---------------------------------------------------------------------
    // Item attribution — "shared by ..." labels
    // ---------------------------------------------------------------------

    public static final LocalizedString sharedByYou = new LocalizedString(
            "שותף על ידך", "Shared by you"
    );
    /** "Shared by %s" — %s is the sharer's name. */
    public static final LocalizedString sharedByName = new LocalizedString(
            "שותף על ידי %s", "Shared by %s"
    );
    /**
     * Lower-case English with its article ("a member") so it can fill a sentence slot such as the
     * %s of sharedByName: "Shared by a member".
     */
    public static final LocalizedString aMember = new LocalizedString(
            "חבר", "a member"
    );

    // ---------------------------------------------------------------------
    // Contact editor & detail card
    // ---------------------------------------------------------------------

    public static final LocalizedString name = new LocalizedString(
            "שם", "Name"
    );
    /**
     * Same pair as phoneNumberAlt in the quick-add section, but a separate instance.
     */
    public static final LocalizedString phoneNumber = new LocalizedString(
            "מספר טלפון", "Phone number"
    );
    /**
     * Generic free-text field label with no placeholder.
     */
    public static final LocalizedString description = new LocalizedString(
            "תיאור", "Description"
    );

    // ---------------------------------------------------------------------
    // Location sheet & detail
    // ---------------------------------------------------------------------

    public static final LocalizedString addressDetails = new LocalizedString(
            "כתובת / פרטים", "Address / details"
    );
    /**
     * Same texts as location and locationLabel, but exposed under a title name for the location
     * sheet.
     */
    public static final LocalizedString locationTitle = new LocalizedString(
            "מיקום", "Location"
    );

    // ---------------------------------------------------------------------
    // Document detail & editor — attachments and file actions
    // ---------------------------------------------------------------------

    public static final LocalizedString openDocument = new LocalizedString(
            "פתח מסמך", "Open document"
    );
    /**
     * "Files" is capitalized in the English, as the name of a place to pick from.
     */
    public static final LocalizedString chooseDocumentFromFiles = new LocalizedString(
            "בחר מסמך מקבצים", "Choose document from Files"
    );
    /**
     * Hebrew and English both describe the source, not an action, so the string suits a picker
     * option rather than a button.
     */
    public static final LocalizedString documentFromDevice = new LocalizedString(
            "מסמך מהמכשיר", "Document from device"
    );
    /**
     * Add action for a document attachment. It pairs with removeFile.
     */
    public static final LocalizedString attachFile = new LocalizedString(
            "צירוף קובץ", "Attach file"
    );
    /**
     * Undo action for attachFile.
     */
    public static final LocalizedString removeFile = new LocalizedString(
            "הסר קובץ", "Remove file"
    );
    /**
     * Offers filling the contact editor from the device's contact list.
     */
    public static final LocalizedString importFromContacts = new LocalizedString(
            "ייבא מאנשי הקשר", "Import from Contacts"
    );
    /**
     * Question-form title for the choice of attachment source.
     */
    public static final LocalizedString howToAddDocument = new LocalizedString(
            "איך להוסיף מסמך?", "How to add a document?"
    );
    /**
     * Same pair as cameraAlt among the attach-sheet labels.
     */
    public static final LocalizedString camera = new LocalizedString(
            "מצלמה", "Camera"
    );

    // ---------------------------------------------------------------------
    // Item editors — pickers and reminders (shared)
    // ---------------------------------------------------------------------

    public static final LocalizedString icon = new LocalizedString(
            "אייקון", "Icon"
    );
    /**
     * Returned by iconBackgroundColorLabel().
     */
    public static final LocalizedString iconBackgroundColor = new LocalizedString(
            "צבע רקע לאייקון", "Icon background color"
    );
    /**
     * Same texts as setDate in the suggestion section. The two are independent copies.
     */
    public static final LocalizedString setDateAlt = new LocalizedString(
            "הגדרת מועד", "Set a date"
    );
    /**
     * Hebrew "מועד" is the same word used inside setDate, so both read consistently side by side.
     */
    public static final LocalizedString date = new LocalizedString(
            "מועד", "Date"
    );
    /**
     * Uses a middle dot "·" as a separator and marks the field optional within the text itself.
     */
    public static final LocalizedString reminderDateTime = new LocalizedString(
            "תזכורת · תאריך ושעה (לא חובה)", "Reminder · Date and time (optional)"
    );
    /**
     * Start-time label. It pairs with ends, while endTime labels the picker itself.
     */
    public static final LocalizedString starts = new LocalizedString(
            "מתחיל", "Starts"
    );
    /**
     * Labels the end-time field, as opposed to ends, which labels a displayed end.
     */
    public static final LocalizedString endTime = new LocalizedString(
            "שעת סיום", "End time"
    );
    /**
     * Display counterpart to starts.
     */
    public static final LocalizedString ends = new LocalizedString(
            "מסתיים", "Ends"
    );
    /**
     * Toggle label for notifying about the event. Its Hebrew mirrors the notice in
     * addToEventsNotice.
     */
    public static final LocalizedString eventNotification = new LocalizedString(
            "התראה על האירוע", "Event notification"
    );
    /**
     * Shown while a task is done; markDone is its opposite. The caller picks one by the task's
     * current state.
     */
    public static final LocalizedString markNotDone = new LocalizedString(
            "בטל ביצוע", "Mark as not done"
    );
    /**
     * Shown while a task is not yet done.
     */
    public static final LocalizedString markDone = new LocalizedString(
            "סמן כבוצע", "Mark as done"
    );

    // ---------------------------------------------------------------------
    // Item editors — availability, visibility, title, and actions
    // ---------------------------------------------------------------------

    public static final LocalizedString offlineAvailability = new LocalizedString(
            "זמינות אופליין", "Offline availability"
    );
    /**
     * Status text for an item already stored on the device. notSavedOnDevice is the opposite
     * state.
     */
    public static final LocalizedString availableOfflineHere = new LocalizedString(
            "זמין אופליין במכשיר", "Available offline on this device"
    );
    /**
     * Action that undoes saveForOffline.
     */
    public static final LocalizedString removeOfflineAvailability = new LocalizedString(
            "הסר מזמינות אופליין", "Remove from offline availability"
    );
    /**
     * In-progress state between saveForOffline and availableOfflineHere. It ends with "…" in both
     * languages.
     */
    public static final LocalizedString downloadingToDevice = new LocalizedString(
            "מוריד למכשיר…", "Downloading to device…"
    );
    /**
     * Status for an item with no local copy. The offer to save one is saveForOffline.
     */
    public static final LocalizedString notSavedOnDevice = new LocalizedString(
            "לא שמור במכשיר", "Not saved on this device"
    );
    /**
     * Action that starts the download tracked by downloadingToDevice.
     */
    public static final LocalizedString saveForOffline = new LocalizedString(
            "שמור לאופליין", "Save for offline"
    );
    /**
     * Failure message for the offline save. It advises checking the connection, like
     * noConnectionMessage.
     */
    public static final LocalizedString saveFileFailedMessage = new LocalizedString(
            "שמירת הקובץ למכשיר נכשלה. בדקו את החיבור ונסו שוב.",
            "Couldn't save the file to your device. Check your connection and try again."
    );

    /**
     * Section heading for the visibility controls below it.
     */
    public static final LocalizedString sharing = new LocalizedString(
            "שיתוף", "Sharing"
    );
    /**
     * Same pair as makePersonalAction in the publish section.
     */
    public static final LocalizedString makePersonal = new LocalizedString(
            "הפוך לאישי", "Make personal"
    );
    /** "Share with %s". */
    public static final LocalizedString shareWithName = new LocalizedString(
            "שיתוף עם %s", "Share with %s"
    );
    /** "Share with %s" — %s is the group name. */
    public static final LocalizedString shareWithGroupName = new LocalizedString(
            "שיתוף עם קבוצת %s", "Share with %s"
    );
    /**
     * One of three alternative visibility notices; the other two are personalItemNotice and
     * notInGroupNotice. The caller shows just one, according to whether the item is shared and
     * whether the user belongs to a group.
     */
    public static final LocalizedString groupItemVisibleNotice = new LocalizedString(
            "כל חברי הקבוצה יראו את הפריט.",
            "Everyone in the group will see this item."
    );
    /**
     * Shown when the item stays personal by choice.
     */
    public static final LocalizedString personalItemNotice = new LocalizedString(
            "הפריט יישמר אצלך בלבד.",
            "This item will be saved only for you."
    );
    /**
     * Shown when no group exists, so the item cannot be shared and is saved as personal.
     */
    public static final LocalizedString notInGroupNotice = new LocalizedString(
            "אינך חבר בקבוצה — יישמר כאישי.",
            "You're not in a group — it'll be saved as personal."
    );

    /** "Delete %s" — %s is the item kind, e.g. "contact". */
    public static final LocalizedString deleteNamed = new LocalizedString(
            "מחק %s", "Delete %s"
    );
    /** "Delete %s" — %s is the item kind, e.g. "document". */
    public static final LocalizedString deleteNamedAction = new LocalizedString(
            "מחיקת %s", "Delete %s"
    );
    /** "This will permanently delete the %s." — %s is the item kind. */
    public static final LocalizedString permanentDeleteNotice = new LocalizedString(
            "פעולה זו תמחק את %s לצמיתות.", "This will permanently delete the %s."
    );

    /** "%s · View only" — %s is the item kind, e.g. "Event · View only". */
    public static final LocalizedString viewOnlyTitle = new LocalizedString(
            "%s · לצפייה", "%s · View only"
    );
    /** "%s · New" — %s is the item kind, e.g. "Contact · New". */
    public static final LocalizedString newItemTitle = new LocalizedString(
            "%s · חדש", "%s · New"
    );

    // Item kinds embedded in sentences.
    public static final LocalizedString contactLower = new LocalizedString(
            "איש הקשר", "contact"
    );
    /**
     * Hebrew carries the definite prefix "ה" while the English is a bare noun. In
     * permanentDeleteNotice the English template adds "the" itself, giving "This will permanently
     * delete the task.", while the Hebrew adds nothing before "%s".
     */
    public static final LocalizedString taskLower = new LocalizedString(
            "המשימה", "task"
    );
    /**
     * Embedded document kind, with the definite prefix in Hebrew only. It fits deleteNamed, for
     * example "Delete document".
     */
    public static final LocalizedString documentLower = new LocalizedString(
            "המסמך", "document"
    );
    /**
     * One of four sentence-embedded kinds in this class: contact, task, document and location.
     * There is no lower-case event or folder form here.
     */
    public static final LocalizedString locationLower = new LocalizedString(
            "המיקום", "location"
    );

    // ---------------------------------------------------------------------
    // Contact detail — quick actions
    // ---------------------------------------------------------------------

    public static final LocalizedString call = new LocalizedString(
            "חיוג", "Call"
    );
    /**
     * The service name is transliterated in Hebrew and written in Latin letters in English.
     */
    public static final LocalizedString whatsApp = new LocalizedString(
            "וואטסאפ", "WhatsApp"
    );
    /**
     * Like whatsApp, this is a service name, transliterated in Hebrew.
     */
    public static final LocalizedString telegram = new LocalizedString(
            "טלגרם", "Telegram"
    );
    /**
     * Quick action to send a text message. It sits next to call, whatsApp and telegram.
     */
    public static final LocalizedString message = new LocalizedString(
            "הודעה", "Message"
    );

    // ---------------------------------------------------------------------
    // Location sheet — map actions and state
    // ---------------------------------------------------------------------

    public static final LocalizedString maps = new LocalizedString(
            "מפות", "Maps"
    );
    /**
     * The pin emoji is part of the text in both languages, after the words, so callers add no
     * icon.
     */
    public static final LocalizedString pickOnMap = new LocalizedString(
            "בחר במפה 📍", "Pick on map 📍"
    );
    /**
     * Here the pin emoji comes first in both languages. It is a status text, not a button.
     */
    public static final LocalizedString locationPickedOnMap = new LocalizedString(
            "📍 מיקום נבחר במפה", "📍 Location picked on map"
    );
    /**
     * Undoes pickOnMap. The wording names the map location, so it suggests any typed address is a
     * separate field.
     */
    public static final LocalizedString clearMapLocation = new LocalizedString(
            "הסר מיקום מהמפה", "Clear map location"
    );

    // ---------------------------------------------------------------------
    // Suggestions browser
    // ---------------------------------------------------------------------

    public static final LocalizedString suggestions = new LocalizedString(
            "הצעות", "Suggestions"
    );
    /**
     * Returned by groupSuggestionsLabel().
     */
    public static final LocalizedString groupSuggestions = new LocalizedString(
            "הצעות מהקבוצה", "Suggestions from the group"
    );
    /**
     * Returned by publishSuggestionLabel().
     */
    public static final LocalizedString publishSuggestionToGroup = new LocalizedString(
            "פרסם הצעה לקבוצה", "Publish a suggestion to the group"
    );
    /**
     * Button text for a new suggestion. The form's own title is newSuggestion.
     */
    public static final LocalizedString createSuggestion = new LocalizedString(
            "יצירת הצעה חדשה", "Create new suggestion"
    );
    /** "The suggestion will be shared with %s and visible to all members." */
    public static final LocalizedString suggestionSharedWithNotice = new LocalizedString(
            "ההצעה תשותף עם %s ותהיה גלויה לכל החברים.",
            "The suggestion will be shared with %s and visible to all members."
    );

    // ---------------------------------------------------------------------
    // Tasks browser & suggestions browser (tabs)
    // ---------------------------------------------------------------------

    public static final LocalizedString newTask = new LocalizedString(
            "משימה חדשה", "New task"
    );
    /**
     * Same pair as suggestions above, kept under a tab-specific name.
     */
    public static final LocalizedString suggestionsTab = new LocalizedString(
            "הצעות", "Suggestions"
    );
    /**
     * Empty state for the task-suggestions tab. It ends with "yet", which implies items can appear
     * later.
     */
    public static final LocalizedString noTaskSuggestions = new LocalizedString(
            "אין הצעות משימה בקבוצה עדיין.", "No task suggestions in this group yet."
    );

    // ---------------------------------------------------------------------
    // Tags editor
    // ---------------------------------------------------------------------

    public static final LocalizedString tag = new LocalizedString(
            "תגית", "Tag"
    );
    /**
     * The limit of 3 is written into the text in both languages. This class does not enforce it,
     * so a different limit needs this string changed too.
     */
    public static final LocalizedString tagLimitNotice = new LocalizedString(
            "אפשר עד 3 תגיות — הסר אחת כדי להוסיף", "Up to 3 tags — remove one to add another"
    );
    /**
     * Returned by tagsLabel(). tag is the singular form.
     */
    public static final LocalizedString tags = new LocalizedString(
            "תגיות", "Tags"
    );

    // ---------------------------------------------------------------------
    // Known event (group connection) screen
    // ---------------------------------------------------------------------

    public static final LocalizedString knownEvent = new LocalizedString(
            "מאירוע מוכר", "Known event"
    );
    /**
     * Action wording for connecting a known event. connectKnownEventTitle has a different Hebrew
     * and the English "Connect a known event".
     */
    public static final LocalizedString connectToKnownEvent = new LocalizedString(
            "התחברות לאירוע מוכר", "Connect to a known event"
    );
    /** "Connected to %s" — %s is the event name. */
    public static final LocalizedString connectedTo = new LocalizedString(
            "מחוברים ל%s", "Connected to %s"
    );
    /**
     * Hint below the connected state. It uses the plural imperative in Hebrew.
     */
    public static final LocalizedString manageConnectionNotice = new LocalizedString(
            "הקישו לניהול החיבור או לניתוק.",
            "Tap to manage the connection or disconnect."
    );
    /**
     * Plural heading for the list of known events.
     */
    public static final LocalizedString knownEvents = new LocalizedString(
            "אירועים מוכרים", "Known events"
    );
    /** Body copy for the known-event screen. */
    public static final LocalizedString knownEventDescription = new LocalizedString(
            "התחברו לאירוע מוכר כדי להוסיף את האירועים, המיקומים והמסמכים שלו לקבוצה — לצפייה בלבד.",
            "Connect to a known event to add its events, locations and documents to the group — view-only."
    );
    /**
     * Empty state for the known-events list.
     */
    public static final LocalizedString noKnownEvents = new LocalizedString(
            "אין אירועים מוכרים זמינים כרגע.",
            "No known events are available right now."
    );
    /** Connection action and state labels. */
    public static final LocalizedString connect = new LocalizedString(
            "התחבר", "Connect"
    );
    /**
     * State label shown after connect succeeds. disconnect is the action that follows it.
     */
    public static final LocalizedString connected = new LocalizedString(
            "מחובר", "Connected"
    );
    /**
     * Action that triggers disconnectConfirmation before anything is removed.
     */
    public static final LocalizedString disconnect = new LocalizedString(
            "התנתק", "Disconnect"
    );
    /** "Disconnect from %s? ..." — %s is the event name. */
    public static final LocalizedString disconnectConfirmation = new LocalizedString(
            "להתנתק מ-%s? הפריטים שלו יוסרו מהקבוצה.",
            "Disconnect from %s? Its items will be removed from the group."
    );

    // ---------------------------------------------------------------------
    // Reminder sheet
    // ---------------------------------------------------------------------

    public static final LocalizedString automatic = new LocalizedString(
            "אוטומטי", "Automatic"
    );
    /**
     * Label for the zone picker. automatic is its default-choice text.
     */
    public static final LocalizedString timeZone = new LocalizedString(
            "אזור זמן", "Time zone"
    );

    // ---------------------------------------------------------------------
    // Publish / promote to group
    // ---------------------------------------------------------------------

    public static final LocalizedString shareWithGroupPrompt = new LocalizedString(
            "שיתוף עם הקבוצה?", "Share with the group?"
    );
    /** "Make \"%s\" a group item? ..." — %s is the item title. */
    public static final LocalizedString makeGroupItemPrompt = new LocalizedString(
            "להפוך את \"%s\" לפריט קבוצתי? כל חברי הקבוצה יוכלו לראות אותו.",
            "Make \"%s\" a group item? Everyone in the group will be able to see it."
    );
    /**
     * Same pair as shareAction in the share-target section.
     */
    public static final LocalizedString share = new LocalizedString(
            "שתף", "Share"
    );
    /**
     * Dialog title. Its body is makePersonalItemPrompt, and its confirming button is
     * makePersonalAction.
     */
    public static final LocalizedString makePersonalPrompt = new LocalizedString(
            "להפוך לאישי?", "Make personal?"
    );
    /** "Make \"%s\" a personal item? Only you will see it." — %s is the item title. */
    public static final LocalizedString makePersonalItemPrompt = new LocalizedString(
            "להפוך את \"%s\" לפריט אישי? רק את/ה תראה אותו.",
            "Make \"%s\" a personal item? Only you will see it."
    );
    /**
     * Same texts as makePersonal, a separate instance for the dialog button.
     */
    public static final LocalizedString makePersonalAction = new LocalizedString(
            "הפוך לאישי", "Make personal"
    );

    // ---------------------------------------------------------------------
    // Task browser and task editor — card counts and expenses
    // ---------------------------------------------------------------------

    /** "Includes %d sub-tasks." — %d is the sub-task count. */
    public static final LocalizedString subTaskCountNote = new LocalizedString(
            "כולל %d תת-משימות.", "Includes %d sub-tasks."
    );
    /**
     * Section heading for the expense list.
     */
    public static final LocalizedString expenses = new LocalizedString(
            "הוצאות", "Expenses"
    );
    public static final LocalizedString received = new LocalizedString(
            "קיבלתי", "Received"
    );
    /** "%1$s paid · %2$s" — payer name and amount. */
    public static final LocalizedString paidByWithShare = new LocalizedString(
            "%1$s שילם · %2$s", "%1$s paid · %2$s"
    );
    /** "My share %s" — %s is the formatted amount. */
    public static final LocalizedString myShare = new LocalizedString(
            "החלק שלי %s", "My share %s"
    );
    /** "%1$s paid %2$s" — payer and amount. */
    public static final LocalizedString paidAmountByName = new LocalizedString(
            "%1$s שילם %2$s", "%1$s paid %2$s"
    );
    /** "You paid %s" — %s is the formatted amount. */
    public static final LocalizedString youPaid = new LocalizedString(
            "שילמתי %s", "You paid %s"
    );
    /** "%d people" — %d is the participant count. */
    public static final LocalizedString peopleCount = new LocalizedString(
            "%d משת׳", "%d people"
    );
    /**
     * The Hebrew is the first-person "אני" while the English is "You". Both mark the current user
     * in lists.
     */
    public static final LocalizedString you = new LocalizedString(
            "אני", "You"
    );
    /**
     * Standalone label. guestLabel embeds it after a name.
     */
    public static final LocalizedString guest = new LocalizedString(
            "אורח", "Guest"
    );
    public static final LocalizedString personal = new LocalizedString(
            "חבר", "Member"
    );

    // ---------------------------------------------------------------------
    // Expense screens — headers, forms and actions
    // ---------------------------------------------------------------------

    public static final LocalizedString newExpenseTitle = new LocalizedString(
            "הוצאה · חדש", "Expense · New"
    );
    /**
     * The examples differ from purposePrompt ("villa, fuel" versus "souvenir, coffee"), which
     * keeps the group and personal expense forms distinct.
     */
    public static final LocalizedString expensePurposePrompt = new LocalizedString(
            "על מה ההוצאה? (וילה, דלק…)", "What's the expense for? (villa, fuel…)"
    );
    /**
     * Returned by amountAndCurrencyLabel().
     */
    public static final LocalizedString amountAndCurrency = new LocalizedString(
            "סכום ומטבע", "Amount and currency"
    );
    /**
     * Short amount label. amountAndCurrency is the longer heading.
     */
    public static final LocalizedString amount = new LocalizedString(
            "סכום", "Amount"
    );
    /**
     * Question heading. payer is the short field label.
     */
    public static final LocalizedString whoPaidPrompt = new LocalizedString(
            "מי שילם?", "Who paid?"
    );
    /**
     * Short field label that pairs with whoPaidPrompt.
     */
    public static final LocalizedString payer = new LocalizedString(
            "משלם", "Payer"
    );
    /**
     * Returned by whoIsSplittingLabel().
     */
    public static final LocalizedString whoIsSplittingPrompt = new LocalizedString(
            "מי משתתף?", "Who's splitting?"
    );
    /** "Each person pays %1$s (%2$d people)." */
    public static final LocalizedString eachPersonPays = new LocalizedString(
            "כל משתתף יחויב ב-%1$s (%2$d משתתפים).", "Each person pays %1$s (%2$d people)."
    );
    /**
     * Returned by optionalReceiptLabel().
     */
    public static final LocalizedString optionalReceipt = new LocalizedString(
            "קבלה (לא חובה)", "Receipt (optional)"
    );
    /**
     * Pairs with removeReceipt, in the same way as attachFile and removeFile.
     */
    public static final LocalizedString attachReceipt = new LocalizedString(
            "צירוף קבלה", "Attach receipt"
    );
    /**
     * Undo for attachReceipt.
     */
    public static final LocalizedString removeReceipt = new LocalizedString(
            "הסר קבלה", "Remove receipt"
    );
    /** "%s · you" — membership label in the split list. */
    public static final LocalizedString payerYouLabel = new LocalizedString(
            "%s · אני", "%s · you"
    );
    /**
     * Same texts as received, a separate instance.
     */
    public static final LocalizedString receivedAmount = new LocalizedString(
            "קיבלתי", "Received"
    );
    /** "Recording money received from %s" — payer name. */
    public static final LocalizedString recordingReceivedFrom = new LocalizedString(
            "רישום קבלת כסף מ%s", "Recording money received from %s"
    );
    /** "Record only money you received. Amount in %s." — currency code. */
    public static final LocalizedString recordReceivedNotice = new LocalizedString(
            "רושמים רק כסף שקיבלת. הסכום ב-%s.", "Record only money you received. Amount in %s."
    );
    /**
     * Field label on the form described by recordReceivedNotice.
     */
    public static final LocalizedString amountReceived = new LocalizedString(
            "סכום שהתקבל", "Amount received"
    );
    /**
     * Confirm button for recording received money.
     */
    public static final LocalizedString confirmReceipt = new LocalizedString(
            "אישור קבלה", "Confirm receipt"
    );
    /**
     * The "הוצאה"/"Expense" pair appears again as itemFallbackLabel.
     */
    public static final LocalizedString expense = new LocalizedString(
            "הוצאה", "Expense"
    );
    /** "Split among (%1$d) · %2$s each" — participant count and per-person amount. */
    public static final LocalizedString splitAmongSummary = new LocalizedString(
            "מתחלק בין (%1$d) · %2$s לאחד", "Split among (%1$d) · %2$s each"
    );
    /**
     * Singular noun label. viewReceipt is the action that opens the receipt.
     */
    public static final LocalizedString receipt = new LocalizedString(
            "קבלה", "Receipt"
    );
    /**
     * Imperative button text. deleteExpensePrompt is the question shown before it takes effect.
     */
    public static final LocalizedString deleteExpense = new LocalizedString(
            "מחק הוצאה", "Delete expense"
    );
    /** "%1$s · paid by %2$s" — description and payer. */
    public static final LocalizedString paidByLabel = new LocalizedString(
            "%1$s · שילם %2$s", "%1$s · paid by %2$s"
    );
    /**
     * Confirmation question with no placeholder, so it does not name the expense.
     */
    public static final LocalizedString deleteExpensePrompt = new LocalizedString(
            "למחוק את ההוצאה?", "Delete this expense?"
    );
    /**
     * Heading for the user's own spending. totalSpentSoFar is its sub-label.
     */
    public static final LocalizedString mySpending = new LocalizedString(
            "ההוצאות שלי", "My spending"
    );
    public static final LocalizedString totalSpentSoFar = new LocalizedString(
            "כמה הוצאתי עד עכשיו", "Total spent so far"
    );
    /** "%1$s group share · %2$s personal" — formatted amounts for the two buckets. */
    public static final LocalizedString groupAndPersonalShare = new LocalizedString(
            "%1$s חלק בקבוצה · %2$s אישי", "%1$s group share · %2$s personal"
    );
    /** "of %s". */
    public static final LocalizedString ofAmount = new LocalizedString(
            "מתוך %s", "of %s"
    );

    // ---------------------------------------------------------------------
    // Group expense screens — personal expenses
    // ---------------------------------------------------------------------

    public static final LocalizedString purposePrompt = new LocalizedString(
            "על מה ההוצאה? (מזכרת, קפה…)", "What's it for? (souvenir, coffee…)"
    );
    /**
     * Field label. clearBudgetNotice explains that leaving it empty removes the budget.
     */
    public static final LocalizedString budgetAmount = new LocalizedString(
            "סכום התקציב", "Budget amount"
    );
    /**
     * "%%" yields a literal percent sign, and %d is an integer, so 42 gives "42% of budget used".
     * A single "%" would be read as the start of a specifier.
     */
    public static final LocalizedString budgetUsedPercent = new LocalizedString(
            "%d%% מהתקציב נוצל", "%d%% of budget used"
    );
    /**
     * Title with a middle-dot separator, matching the "%s · New" layout of newItemTitle but with
     * the kind written in.
     */
    public static final LocalizedString newPersonalExpenseTitle = new LocalizedString(
            "הוצאה אישית · חדש", "Personal expense · New"
    );
    /**
     * Edit-mode title for the form titled newPersonalExpenseTitle.
     */
    public static final LocalizedString editPersonalExpense = new LocalizedString(
            "עריכת הוצאה אישית", "Edit personal expense"
    );
    /**
     * Opens the prompt for a person outside the group. outsiderNamePrompt and outsiderName follow
     * it.
     */
    public static final LocalizedString addOutsider = new LocalizedString(
            "הוסף אדם שאינו בקבוצה", "Add someone not in the group"
    );
    /**
     * Question heading for the outsider's name.
     */
    public static final LocalizedString outsiderNamePrompt = new LocalizedString(
            "מי האדם?", "Who is it?"
    );
    /**
     * Same pair as name in the contact editor, under an outsider-specific name.
     */
    public static final LocalizedString outsiderName = new LocalizedString(
            "שם", "Name"
    );
    /** "%s · guest" — member name followed by the guest label. */
    public static final LocalizedString guestLabel = new LocalizedString(
            "%s · אורח/ת", "%s · guest"
    );
    /**
     * Returned by personalExpenseNoticeText(). Its claim that balances are unaffected has to match
     * the code that computes balances.
     */
    public static final LocalizedString personalExpenseNotice = new LocalizedString(
            "הוצאה אישית היא רק שלך — היא לא מתחלקת עם הקבוצה ולא משפיעה על ההתחשבנות.",
            "A personal expense is yours only — it isn't split with the group and doesn't affect balances."
    );
    /**
     * Plain heading. deletedExpensesCount adds the count, and noDeletedExpenses is the empty
     * state.
     */
    public static final LocalizedString deletedExpenses = new LocalizedString(
            "הוצאות שנמחקו", "Deleted expenses"
    );
    /** "הוצאות שנמחקו (12)" — count in parentheses. */
    public static final LocalizedString deletedExpensesCount = new LocalizedString(
            "הוצאות שנמחקו (%d)", "Deleted expenses (%d)"
    );
    /**
     * Empty state for the deleted-expenses log.
     */
    public static final LocalizedString noDeletedExpenses = new LocalizedString(
            "אין הוצאות שנמחקו.", "No deleted expenses."
    );
    /** "נמחק ע״י %1$s · %2$s" — deleter name and date. */
    public static final LocalizedString deletedByLabel = new LocalizedString(
            "נמחק ע״י %1$s · %2$s", "Deleted by %1$s · %2$s"
    );
    /** "סיבה: %s" — deletion reason. */
    public static final LocalizedString reasonLabel = new LocalizedString(
            "סיבה: %s", "Reason: %s"
    );
    /**
     * Optional-reason label, paired with deleteMoveNotice. The required variant,
     * deleteReasonRequired, goes with deleteOtherReasonNotice.
     */
    public static final LocalizedString deleteReasonOptional = new LocalizedString(
            "סיבת המחיקה (לא חובה)", "Reason for deletion (optional)"
    );
    /**
     * States where a deleted expense goes, namely the log that deletedExpenses heads.
     */
    public static final LocalizedString deleteMoveNotice = new LocalizedString(
            "ההוצאה תועבר ליומן ההוצאות שנמחקו. אפשר לצרף סיבה.",
            "The expense will move to the deleted-expenses log. You can attach a reason."
    );
    /**
     * Required-reason label. Its notice says a reason is mandatory when the expense is another
     * member's.
     */
    public static final LocalizedString deleteReasonRequired = new LocalizedString(
            "סיבת המחיקה (חובה)", "Reason for deletion (required)"
    );
    /**
     * Notice for deleting another member's expense. It states that participants are notified and
     * that the expense can be restored, which restore offers.
     */
    public static final LocalizedString deleteOtherReasonNotice = new LocalizedString(
            "מחיקת הוצאה של חבר אחר מחייבת ציון סיבה. המשתתפים בהוצאה יקבלו התראה, ואפשר לשחזר אותה מהארכיון.",
            "Deleting another member's expense requires a reason. Its participants will be notified, and it can be restored from the archive."
    );
    /**
     * Action that undoes a deletion from the log.
     */
    public static final LocalizedString restore = new LocalizedString(
            "שחזור", "Restore"
    );
    /**
     * Opens the attached receipt. receipt is the noun label.
     */
    public static final LocalizedString viewReceipt = new LocalizedString(
            "הצגת הקבלה", "View receipt"
    );

    // ---------------------------------------------------------------------
    // Group expense screens — header and balances
    // ---------------------------------------------------------------------

    public static final LocalizedString actualPaidLabel = new LocalizedString(
            "מה שילמתי בפועל", "What I actually paid"
    );
    /**
     * Empty state that points to a "+" button by its glyph, so it must change if that button's
     * look changes.
     */
    public static final LocalizedString noPaymentsYet = new LocalizedString(
            "עדיין לא שילמת על כלום. הוצאה חדשה מוסיפים בכפתור ה-+.",
            "You haven't paid for anything yet. Add a new expense with the + button."
    );
    /**
     * Same pair as personalShareLabel. The field Personal has the same English but a different
     * Hebrew ending.
     */
    public static final LocalizedString personalLabel = new LocalizedString(
            "אישי", "Personal"
    );
    /**
     * Labels the user's part of a shared expense, in contrast to personalLabel.
     */
    public static final LocalizedString groupSharePersonalLabel = new LocalizedString(
            "חלקי בהוצאה קבוצתית", "My share of a group expense"
    );
    /**
     * Tells the user that an empty budget field removes the budget, so the save path has to treat
     * an empty value that way for the text to hold.
     */
    public static final LocalizedString clearBudgetNotice = new LocalizedString(
            "כדי להסיר את התקציב — נקו את השדה ושמרו.",
            "To remove the budget, clear the field and save."
    );

    // ---------------------------------------------------------------------
    // Connectivity & state banners
    // ---------------------------------------------------------------------

    public static final LocalizedString pendingSyncStatus = new LocalizedString(
            "ממתין לסנכרון", "Pending sync"
    );
    /**
     * Banner shown while offline. It says the data shown is from the last sync.
     */
    public static final LocalizedString offlineShowingCached = new LocalizedString(
            "מצב לא מקוון — הנתונים מהסנכרון האחרון", "Offline — showing last synced data"
    );
    /**
     * Banner noting that balances are stale until a sync happens.
     */
    public static final LocalizedString balancesUpdateLater = new LocalizedString(
            "המאזנים יתעדכנו לאחר סנכרון", "Balances will update after sync"
    );

    // ---------------------------------------------------------------------
    // Create-folder dialog
    // ---------------------------------------------------------------------

    public static final LocalizedString newFolder = new LocalizedString(
            "תיקייה חדשה", "New folder"
    );
    /**
     * Field label in the create-folder dialog titled newFolder.
     */
    public static final LocalizedString folderName = new LocalizedString(
            "שם התיקייה", "Folder name"
    );

    // ---------------------------------------------------------------------
    // Folder item — navigation and row actions
    // ---------------------------------------------------------------------

    public static final LocalizedString deleteFolder = new LocalizedString(
            "מחיקת תיקייה", "Delete folder"
    );
    /**
     * Same sentence as folderLinksNotice except for the noun (places versus links). Both say the
     * contents go back to the main list.
     */
    public static final LocalizedString folderPlacesNotice = new LocalizedString(
            "המקומות שבתיקייה יישמרו ויחזרו לרשימה הראשית.",
            "Places in the folder are kept and return to the main list."
    );
    /**
     * Row action that opens the folder.
     */
    public static final LocalizedString open = new LocalizedString(
            "פתיחה", "Open"
    );
    /**
     * Row action for changing a folder's name.
     */
    public static final LocalizedString rename = new LocalizedString(
            "שינוי שם", "Rename"
    );
    /**
     * Links variant of folderPlacesNotice.
     */
    public static final LocalizedString folderLinksNotice = new LocalizedString(
            "הקישורים שבתיקייה יישמרו ויחזרו לרשימה הראשית.",
            "Links in the folder are kept and return to the main list."
    );
    /** "%s · You". */
    public static final LocalizedString ownerYouLabel = new LocalizedString(
            "%s · אני", "%s · You"
    );
    /**
     * The Hebrew is the adjective "קבוצתי" (group-owned), unlike groupLabel, whose Hebrew is the
     * noun "קבוצה". Both read "Group" in English.
     */
    public static final LocalizedString group = new LocalizedString(
            "קבוצתי", "Group"
    );
    /**
     * Empty state for the archive. It says the archive holds completed tasks.
     */
    public static final LocalizedString noArchivedTasks = new LocalizedString(
            "אין משימות שהושלמו בארכיון.", "No completed tasks in the archive."
    );

    // ---------------------------------------------------------------------
    // Archive browser — header, hint, dialog title and the delete confirm
    // ---------------------------------------------------------------------

    public static final LocalizedString archive = new LocalizedString(
            "ארכיון", "Archive"
    );
    /** "Archive (%d)" — %d is the archived-task count. */
    public static final LocalizedString archiveCount = new LocalizedString(
            "ארכיון (%d)", "Archive (%d)"
    );
    /**
     * Refers to the "✓" glyph, which appears literally in both languages, and describes the two
     * tap targets.
     */
    public static final LocalizedString archiveHintNotice = new LocalizedString(
            "משימות שהושלמו. לחיצה על ה־✓ מחזירה משימה לרשימה; לחיצה על השם פותחת לעריכה.",
            "Completed tasks. Tap the ✓ to put a task back; tap its name to edit it."
    );
    /**
     * Action label. deleteTasksConfirm asks before anything is removed.
     */
    public static final LocalizedString clearArchive = new LocalizedString(
            "ניקוי הארכיון", "Clear archive"
    );
    /** "Delete %d tasks" — %d is the task count. */
    public static final LocalizedString deleteTasksCount = new LocalizedString(
            "מחק %d משימות", "Delete %d tasks"
    );
    /**
     * One integer %d in both languages, so 4 gives "Permanently delete 4 completed tasks?".
     */
    public static final LocalizedString deleteTasksConfirm = new LocalizedString(
            "למחוק לצמיתות %d משימות שהושלמו?",
            "Permanently delete %d completed tasks?"
    );

    // ---------------------------------------------------------------------
    // Home summary vs full-task sheet
    // ---------------------------------------------------------------------

    public static final LocalizedString fullDetails = new LocalizedString(
            "פרטים מלאים", "Full details"
    );

    /**
     * Title for the blocked-notifications prompt. openSettings and notNow are its buttons.
     */
    public static final LocalizedString notificationsOff = new LocalizedString(
            "ההתראות כבויות", "Notifications are off"
    );
    /**
     * The "פתח הגדרות"/"Open Settings" pair is repeated as openSettingsAlt. openSettingsLabel
     * differs in both languages.
     */
    public static final LocalizedString openSettings = new LocalizedString(
            "פתח הגדרות", "Open Settings"
    );
    /**
     * Same pair as notNowAlt in the sign-in section.
     */
    public static final LocalizedString notNow = new LocalizedString(
            "לא עכשיו", "Not now"
    );
    /**
     * The app's name is written literally in both languages. It has no placeholder, so renaming
     * the app means editing this text.
     */
    public static final LocalizedString reminderBlockedNotice = new LocalizedString(
            "הפעלת תזכורת לא תופיע כל עוד ההתראות חסומות עבור Lumela. אפשר התראות בהגדרות.",
            "A reminder you turn on won't appear while notifications are blocked for Lumela. Enable notifications in Settings."
    );

    // ---------------------------------------------------------------------
    // Quick links
    // ---------------------------------------------------------------------

    public static final LocalizedString deleteLabel = new LocalizedString(
            "מחיקה", "Delete"
    );

    /**
     * Quick-link kind. worthSavingInAdvance is the hint shown with such suggested places.
     */
    public static final LocalizedString embassy = new LocalizedString(
            "שגרירות / קונסוליה", "Embassy / consulate"
    );
    /**
     * Hint text without a placeholder.
     */
    public static final LocalizedString worthSavingInAdvance = new LocalizedString(
            "מומלץ לשמור מראש", "Worth saving in advance"
    );
    /**
     * Suggested place kind in the quick-links list.
     */
    public static final LocalizedString nearbyHospital = new LocalizedString(
            "בית חולים קרוב", "Nearby hospital"
    );
    /**
     * Suggested place kind, like nearbyHospital.
     */
    public static final LocalizedString policeStation = new LocalizedString(
            "תחנת משטרה", "Police station"
    );
    /**
     * The slash joins two alternatives in both languages.
     */
    public static final LocalizedString atmExchange = new LocalizedString(
            "כספומט / חלפן", "ATM / currency exchange"
    );
    /**
     * Suggested place kind with no placeholder.
     */
    public static final LocalizedString mainTrainStation = new LocalizedString(
            "תחנת רכבת ראשית", "Main train station"
    );
    /**
     * "24/7" is part of the text in both languages.
     */
    public static final LocalizedString supermarket = new LocalizedString(
            "סופרמרקט 24/7", "24/7 supermarket"
    );
    /**
     * Last of the suggested place kinds in this section.
     */
    public static final LocalizedString pharmacy = new LocalizedString(
            "בית מרקחת", "Pharmacy"
    );

    // ---------------------------------------------------------------------
    // Sign-in screen
    // ---------------------------------------------------------------------

    public static final LocalizedString email = new LocalizedString(
            "אימייל", "Email"
    );
    /**
     * Field label. passwordTooShort states the length rule.
     */
    public static final LocalizedString password = new LocalizedString(
            "סיסמה", "Password"
    );
    /**
     * Link text. enterEmailFirst is shown when it is tapped with an empty email field.
     */
    public static final LocalizedString forgotPassword = new LocalizedString(
            "שכחת סיסמה?", "Forgot password?"
    );
    /**
     * Confirmation after a reset request.
     */
    public static final LocalizedString resetEmailSentNotice = new LocalizedString(
            "נשלח אימייל לאיפוס הסיסמה.", "We sent a password reset email."
    );
    /**
     * Precondition message for forgotPassword.
     */
    public static final LocalizedString enterEmailFirst = new LocalizedString(
            "הזינו קודם את כתובת האימייל.", "Enter your email address first."
    );

    /**
     * Screen title for sign-in.
     */
    public static final LocalizedString signInTitle = new LocalizedString(
            "התחברות", "Sign in"
    );
    /**
     * The provider name is kept in Latin letters inside the Hebrew, so the right-to-left text
     * contains a left-to-right word.
     */
    public static final LocalizedString continueWithGoogleLabel = new LocalizedString(
            "המשך עם Google", "Continue with Google"
    );
    /**
     * Like continueWithGoogleLabel, the provider name is left untranslated.
     */
    public static final LocalizedString continueWithAppleLabel = new LocalizedString(
            "המשך עם Apple", "Continue with Apple"
    );
    /**
     * The same text in both languages, so the displayed name is identical whichever language is
     * chosen.
     */
    public static final LocalizedString brandName = new LocalizedString(
            "Crew", "Crew"
    );
    /**
     * Intro tagline without a placeholder.
     */
    public static final LocalizedString tripSyncedMessage = new LocalizedString(
            "כל הקבוצה מסונכרנת לאורך כל הפסטיבל.", "Your whole group, in sync all festival long."
    );
    /**
     * Headline whose detail line is tasksEventsTitle.
     */
    public static final LocalizedString allPlanningTitle = new LocalizedString(
            "כל התכנון במקום אחד", "All the planning in one place"
    );
    /**
     * Detail line under allPlanningTitle.
     */
    public static final LocalizedString tasksEventsTitle = new LocalizedString(
            "משימות, אירועים ותזכורות לכל הקבוצה.", "Tasks, events and reminders for the whole group."
    );
    /**
     * Headline whose detail line is meetingPointsTagline.
     */
    public static final LocalizedString meetUpTagline = new LocalizedString(
            "נפגשים בלי לחפש", "Meet up without searching"
    );
    /**
     * Detail line under meetUpTagline.
     */
    public static final LocalizedString meetingPointsTagline = new LocalizedString(
            "נקודות מפגש ומיקומים משותפים על המפה.", "Meeting points and shared places on the map."
    );
    /**
     * Headline whose detail line is sharedExpensesTagline.
     */
    public static final LocalizedString settleUpTagline = new LocalizedString(
            "מתחשבנים בקלות", "Settle up easily"
    );
    /**
     * Detail line under settleUpTagline.
     */
    public static final LocalizedString sharedExpensesTagline = new LocalizedString(
            "הוצאות משותפות ומי חייב למי.", "Shared expenses and who owes whom."
    );
    /**
     * Heading for the three start options described in startOptionsDetail.
     */
    public static final LocalizedString startOptionsTitle = new LocalizedString(
            "איך מתחילים?", "How do you want to start?"
    );
    /**
     * Lists the options in the same order in both languages: create, join, solo.
     */
    public static final LocalizedString startOptionsDetail = new LocalizedString(
            "צרו קבוצה, הצטרפו לקבוצה או בחרו פסטיבל לבד.", "Create a group, join one, or pick a festival on your own."
    );
    /**
     * One %s, in the position of the invite code in both languages, so "AB12" gives "Group invite
     * with code AB12".
     */
    public static final LocalizedString inviteFromGroup = new LocalizedString(
            "הזמנה לקבוצה בקוד %s", "Group invite with code %s"
    );
    /**
     * Invite title with no placeholder. inviteFallbackDetail is its body.
     */
    public static final LocalizedString inviteFallbackTitle = new LocalizedString(
            "יש לכם הזמנה לקבוצה", "You have a group invite"
    );
    /**
     * One integer %d, so 5 gives "5 members in the group".
     */
    public static final LocalizedString inviteMemberCount = new LocalizedString(
            "%d חברים בקבוצה", "%d members in the group"
    );
    /**
     * Body text under inviteFallbackTitle.
     */
    public static final LocalizedString inviteFallbackDetail = new LocalizedString(
            "הצטרפו לקבוצה שהזמינה אתכם.", "Join the group that invited you."
    );
    /**
     * Detail line for the create-group option.
     */
    public static final LocalizedString createGroupDetail = new LocalizedString(
            "קבוצה חדשה שתזמינו אליה את החברים.", "A new group to invite your friends to."
    );
    /**
     * Detail line for the join-group option.
     */
    public static final LocalizedString joinGroupDetail = new LocalizedString(
            "עם קוד ההצטרפות שקיבלתם.", "With the join code you were given."
    );
    /**
     * Label for the no-group option, detailed by soloFestivalOptionDetail.
     */
    public static final LocalizedString soloFestivalOption = new LocalizedString(
            "רק אני", "Just me"
    );
    /**
     * Detail line under soloFestivalOption.
     */
    public static final LocalizedString soloFestivalOptionDetail = new LocalizedString(
            "בחרו פסטיבל בלי קבוצה.", "Pick a festival without a group."
    );
    /**
     * Heading for the new-group step.
     */
    public static final LocalizedString newGroupLabel = new LocalizedString(
            "קבוצה חדשה", "New group"
    );
    /**
     * Despite its name, it holds the instruction sentence. The field's own label is
     * groupNameFieldLabel.
     */
    public static final LocalizedString groupNameLabel = new LocalizedString(
            "תנו לקבוצה שם; אפשר להזמין חברים אחר כך.", "Name the group; you can invite friends later."
    );
    /**
     * Label of the input under groupNameLabel.
     */
    public static final LocalizedString groupNameFieldLabel = new LocalizedString(
            "שם הקבוצה", "Group name"
    );
    /**
     * Title text that differs in both languages from connectToKnownEvent.
     */
    public static final LocalizedString connectKnownEventTitle = new LocalizedString(
            "חיבור לאירוע מוכר", "Connect a known event"
    );
    /**
     * Same pair as joinGroup in the team screen section, a separate instance.
     */
    public static final LocalizedString joinGroupTitle = new LocalizedString(
            "הצטרפות לקבוצה", "Join a group"
    );
    /**
     * Hint above the input labelled joinCodeFieldLabel.
     */
    public static final LocalizedString joinCodeHint = new LocalizedString(
            "הזינו את הקוד שקיבלתם ממנהל הקבוצה.", "Enter the code the group admin gave you."
    );
    /**
     * Input label for the join code.
     */
    public static final LocalizedString joinCodeFieldLabel = new LocalizedString(
            "קוד הצטרפות", "Join code"
    );
    /**
     * Title for the solo path. soloFestivalDetail explains it.
     */
    public static final LocalizedString soloFestivalTitle = new LocalizedString(
            "בחירת פסטיבל", "Pick a festival"
    );
    /**
     * Detail line under soloFestivalTitle.
     */
    public static final LocalizedString soloFestivalDetail = new LocalizedString(
            "התוכן של הפסטיבל יופיע אצלכם, גם בלי קבוצה.", "The festival's content shows for you, even without a group."
    );
    /**
     * Marks the phone number as optional within the text.
     */
    public static final LocalizedString phoneOptionalHint = new LocalizedString(
            "לא חובה; עוזר לחברים בקבוצה למצוא אתכם.", "Optional; helps your group find you."
    );
    /**
     * Shares the Hebrew "סיום" with done, but its English is "Finish".
     */
    public static final LocalizedString finishAction = new LocalizedString(
            "סיום", "Finish"
    );
    /**
     * Sign-in error for an unknown email.
     */
    public static final LocalizedString noAccountFoundMessage = new LocalizedString(
            "לא נמצא חשבון עם האימייל הזה.", "No account was found for this email."
    );
    /**
     * Tells the user to sign in instead of signing up. emailAlreadyRegistered is a shorter
     * variant.
     */
    public static final LocalizedString accountExistsMessage = new LocalizedString(
            "כבר יש חשבון עם האימייל הזה. התחברו אליו.", "An account with this email already exists. Sign in to it."
    );
    /**
     * %s is filled with the sign-in methods of the account, joined with commas.
     */
    public static final LocalizedString accountCreatedWithMessage = new LocalizedString(
            "החשבון הזה נוצר עם %s. התחברו בדרך הזו.", "This account was created with %s. Sign in that way."
    );
    /**
     * Shown when new sign-ups are paused.
     */
    public static final LocalizedString signUpsPausedMessage = new LocalizedString(
            "ההרשמה לחשבונות חדשים מושהית כרגע.", "Sign-ups for new accounts are paused right now."
    );
    /**
     * Error for a device that has no account of that provider.
     */
    public static final LocalizedString noGoogleAccountMessage = new LocalizedString(
            "לא נמצא חשבון Google במכשיר.", "No Google account was found on this device."
    );

    /**
     * Same pair as quickSignInAlt. quickLogin has the same Hebrew but the English "Quick Login".
     */
    public static final LocalizedString quickSignIn = new LocalizedString(
            "כניסה מהירה", "Quick sign in"
    );
    /**
     * Shown when quick sign-in can no longer be used. It sends the user to another method.
     */
    public static final LocalizedString quickLoginExpiredNotice = new LocalizedString(
            "ההתחברות המהירה כבר אינה תקפה. התחברו בשיטה אחרת.",
            "Quick login is no longer valid. Sign in another way."
    );
    /**
     * Same texts as quickSignIn, a separate instance.
     */
    public static final LocalizedString quickSignInAlt = new LocalizedString(
            "כניסה מהירה", "Quick sign in"
    );
    /**
     * Prompt text for the identity check before quick sign-in.
     */
    public static final LocalizedString verifyIdentityPrompt = new LocalizedString(
            "אמתו את זהותכם כדי להיכנס", "Verify your identity to sign in"
    );
    /**
     * Another "ביטול"/"Cancel" instance, alongside cancel and shareDismiss.
     */
    public static final LocalizedString cancelAlt = new LocalizedString(
            "ביטול", "Cancel"
    );

    /**
     * Rate-limit message with no placeholder.
     */
    public static final LocalizedString tooManyAttempts = new LocalizedString(
            "יותר מדי ניסיונות. נסו שוב מאוחר יותר.",
            "Too many attempts. Please try again later."
    );
    /**
     * Shorter form of accountExistsMessage, without the advice to sign in.
     */
    public static final LocalizedString emailAlreadyRegistered = new LocalizedString(
            "כתובת האימייל כבר רשומה", "This email is already registered"
    );
    /**
     * Format-check message for the email field.
     */
    public static final LocalizedString invalidEmail = new LocalizedString(
            "כתובת אימייל לא תקינה", "Invalid email address"
    );
    /**
     * The minimum of 6 characters is written in both languages. This class checks nothing, so the
     * rule that enforces it must match the text.
     */
    public static final LocalizedString passwordTooShort = new LocalizedString(
            "הסיסמה חייבת להכיל לפחות 6 תווים", "Password must be at least 6 characters"
    );
    /**
     * Deliberately does not say whether the email or the password was wrong.
     */
    public static final LocalizedString wrongCredentials = new LocalizedString(
            "אימייל או סיסמה שגויים", "Incorrect email or password"
    );
    /**
     * Message for a blocked account.
     */
    public static final LocalizedString accountDisabled = new LocalizedString(
            "החשבון הזה חסום", "This account has been disabled"
    );
    /**
     * Shown when email sign-in is turned off.
     */
    public static final LocalizedString emailSignInDisabled = new LocalizedString(
            "התחברות עם אימייל אינה מאופשרת", "Email sign-in is not enabled"
    );
    /**
     * Generic fallback for a sign-in method that cannot be used right now.
     */
    public static final LocalizedString signInMethodUnavailable = new LocalizedString(
            "שיטת ההתחברות הזו אינה זמינה כרגע. נסו שיטה אחרת.",
            "This sign-in method isn't available right now. Try another way."
    );
    /** Title for the hint recommending another sign-in method. */
    public static final LocalizedString recommendAnotherSignIn = new LocalizedString(
            "מומלץ: עוד דרך להתחבר", "Recommended: another way to sign in"
    );
    /** Body for the hint recommending another sign-in method. */
    public static final LocalizedString linkAccountNotice = new LocalizedString(
            "חברו לחשבון גם Google, Apple או אימייל — כך תמיד תיכנסו לאותו חשבון, גם אם תשכחו איך נרשמתם.",
            "Link Google, Apple or email to your account — so you always land in the same account, even if you forget how you signed up."
    );
    /**
     * Button for the account-linking hint whose title is recommendAnotherSignIn.
     */
    public static final LocalizedString linkAccounts = new LocalizedString(
            "לחיבור חשבונות", "Link accounts"
    );
    /**
     * Same pair as notNow, used as the hint's dismiss button.
     */
    public static final LocalizedString notNowAlt = new LocalizedString(
            "לא עכשיו", "Not now"
    );

    // ---------------------------------------------------------------------
    // Add-place sheet
    // ---------------------------------------------------------------------

    public static final LocalizedString addPlace = new LocalizedString(
            "הוסף מקום", "Add place"
    );

    // ---------------------------------------------------------------------
    // Live map tab
    // ---------------------------------------------------------------------

    public static final LocalizedString groupLabel = new LocalizedString(
            "קבוצה", "Group"
    );
    /**
     * Singular label. liveLocations is the plural heading.
     */
    public static final LocalizedString liveLocation = new LocalizedString(
            "מיקום חי", "Live location"
    );
    /**
     * The Hebrew keeps the English word "live" in Latin letters inside the right-to-left text.
     */
    public static final LocalizedString liveLocations = new LocalizedString(
            "מיקומים live", "Live locations"
    );
    /**
     * Empty state for the live map.
     */
    public static final LocalizedString nobodySharingNotice = new LocalizedString(
            "אף אחד לא משתף מיקום כרגע",
            "Nobody is sharing location right now"
    );
    /**
     * Action that starts location sharing.
     */
    public static final LocalizedString shareLiveLocation = new LocalizedString(
            "שתף מיקום חי",
            "Share live location"
    );
    /**
     * One of a pair with privateLocationNotice. Only one fits the user's current sharing state.
     */
    public static final LocalizedString sharedWithGroupNotice = new LocalizedString(
            "המיקום שלך משותף עם הקבוצה",
            "Your location is shared with the group"
    );
    /**
     * Opposite state to sharedWithGroupNotice.
     */
    public static final LocalizedString privateLocationNotice = new LocalizedString(
            "המיקום שלך פרטי",
            "Your location is private"
    );
    /**
     * Active-sharing status line.
     */
    public static final LocalizedString sharingNowNotice = new LocalizedString(
            "משתפים מיקום עכשיו",
            "Sharing location now"
    );
    /**
     * Same pair as memberAlt, a separate instance.
     */
    public static final LocalizedString memberRole = new LocalizedString(
            "חבר",
            "Member"
    );
    /**
     * Badge for someone sharing right now.
     */
    public static final LocalizedString liveNow = new LocalizedString(
            "משדר עכשיו",
            "Live now"
    );
    /** The title of a reminder whose item has none. */
    public static final LocalizedString reminder = new LocalizedString("תזכורת", "Reminder");
    /**
     * One-line entry; same layout as the multi-line ones, only formatted compactly.
     */
    public static final LocalizedString liveEvents = new LocalizedString("אירועים חיים", "Live events");
    /**
     * A prefix that needs a duration after it. The duration is not a placeholder here, so the
     * caller joins the two.
     */
    public static final LocalizedString startsIn = new LocalizedString("מתחיל בעוד", "Starts in");
    /**
     * Action label with no placeholder.
     */
    public static final LocalizedString addToCalendar = new LocalizedString("הוספה ליומן", "Add to calendar");
    /**
     * Shown instead of a time for events without one.
     */
    public static final LocalizedString allDay = new LocalizedString("כל היום", "All day");
    /**
     * Reordering action that moves an item up by one.
     */
    public static final LocalizedString moveUp = new LocalizedString("העברה למעלה", "Move up");
    /** "Last seen %s". */
    public static final LocalizedString lastSeenLabel = new LocalizedString(
            "נראה לאחרונה %s",
            "Last seen %s"
    );
    /** A sharer's name when the backend gives none. */
    public static final LocalizedString unnamedLocation = new LocalizedString(
            "ללא שם",
            "Unnamed"
    );
    /**
     * Label for a stale position shown when no live one exists.
     */
    public static final LocalizedString lastKnownLocation = new LocalizedString(
            "מיקום אחרון",
            "Last known location"
    );
    /**
     * Offline banner for the map. It explains that positions are the last known ones.
     */
    public static final LocalizedString offlineLocationNotice = new LocalizedString(
            "אין חיבור — מציג מיקומים אחרונים שידועים",
            "No connection — showing last known locations"
    );
    /**
     * Shown when sharing is attempted without a connection.
     */
    public static final LocalizedString locationSharingOfflineNotice = new LocalizedString(
            "שיתוף מיקום לא זמין ללא חיבור",
            "Location sharing unavailable while offline"
    );
    /**
     * Title for the location-permission prompt. locationPermissionNotice is its body.
     */
    public static final LocalizedString locationAccessNeeded = new LocalizedString(
            "הרשאת מיקום נדרשת",
            "Location access needed"
    );
    /**
     * Same pair as openSettings, a separate instance.
     */
    public static final LocalizedString openSettingsAlt = new LocalizedString(
            "פתח הגדרות",
            "Open Settings"
    );
    /**
     * Body text under locationAccessNeeded.
     */
    public static final LocalizedString locationPermissionNotice = new LocalizedString(
            "כדי לשתף את מיקומך החי יש לאשר גישה למיקום בהגדרות.",
            "To share your live location, allow location access in Settings."
    );
    /**
     * Shares its opening with locationUpdateRetry but blames the connection. The retry variant
     * asks the user to turn location on instead.
     */
    public static final LocalizedString locationUpdateFailed = new LocalizedString(
            "לא הצלחנו לעדכן את המיקום שלך. בדקו את החיבור ונסו שוב.",
            "We couldn't update your location. Check your connection and try again."
    );
    /**
     * Failure message for starting location sharing.
     */
    public static final LocalizedString locationShareFailed = new LocalizedString(
            "שיתוף המיקום נכשל. בדקו את החיבור ונסו שוב.",
            "Sharing your location failed. Check your connection and try again."
    );
    /**
     * A shorter failure message, with no advice attached.
     */
    public static final LocalizedString locationSharingUpdateFailed = new LocalizedString(
            "עדכון שיתוף המיקום נכשל.",
            "Updating location sharing failed."
    );
    /**
     * Variant of locationUpdateFailed for the case where location services are off.
     */
    public static final LocalizedString locationUpdateRetry = new LocalizedString(
            "לא הצלחנו לעדכן את המיקום שלך. וודאו שהמיקום מופעל ונסו שוב.",
            "We couldn't update your location. Make sure location is on and try again."
    );

    // ---------------------------------------------------------------------
    // Tab: search
    // ---------------------------------------------------------------------

    public static final LocalizedString search = new LocalizedString(
            "חיפוש",
            "Search"
    );
    /**
     * Lists five searchable kinds: documents, phone numbers, tasks, locations and events.
     */
    public static final LocalizedString searchHint = new LocalizedString(
            "חיפוש מסמכים, טלפונים, משימות, מיקומים ואירועים.",
            "Search documents, phone numbers, tasks, locations and events."
    );

    // ---------------------------------------------------------------------
    // Tab: home — search results and navigation
    // ---------------------------------------------------------------------

    public static final LocalizedString noResultsFor = new LocalizedString(
            "לא נמצאו תוצאות עבור “%s”.",
            "No results found for “%s”."
    );
    /**
     * Plural kind heading for the results. The singular is contact.
     */
    public static final LocalizedString contacts = new LocalizedString(
            "אנשי קשר",
            "Contacts"
    );
    /**
     * Plural kind heading for the results.
     */
    public static final LocalizedString locations = new LocalizedString(
            "מיקומים",
            "Locations"
    );
    /**
     * Plural kind heading. tasksAlt holds the same pair.
     */
    public static final LocalizedString tasks = new LocalizedString(
            "משימות",
            "Tasks"
    );
    /**
     * Plural kind heading. documentsAlt holds the same pair.
     */
    public static final LocalizedString documents = new LocalizedString(
            "מסמכים",
            "Documents"
    );
    /**
     * Plural kind heading. eventsTab holds the same pair.
     */
    public static final LocalizedString events = new LocalizedString(
            "אירועים",
            "Events"
    );
    /**
     * Short error label for a failed sync.
     */
    public static final LocalizedString syncError = new LocalizedString(
            "שגיאת סנכרון",
            "Sync error"
    );

    // ---------------------------------------------------------------------
    // Tab: more — settings screen
    // ---------------------------------------------------------------------

    public static final LocalizedString settings = new LocalizedString(
            "הגדרות",
            "Settings"
    );
    /**
     * Settings row label for the language choice.
     */
    public static final LocalizedString language = new LocalizedString(
            "שפה",
            "Language"
    );
    /**
     * Settings row whose choices are automaticAppearance, light and dark.
     */
    public static final LocalizedString appearance = new LocalizedString(
            "מראה",
            "Appearance"
    );
    /**
     * Same pair as automatic in the reminder sheet, a separate instance.
     */
    public static final LocalizedString automaticAppearance = new LocalizedString(
            "אוטומטי",
            "Automatic"
    );
    /**
     * One of the three appearance choices.
     */
    public static final LocalizedString light = new LocalizedString(
            "בהיר",
            "Light"
    );
    /**
     * One of the three appearance choices.
     */
    public static final LocalizedString dark = new LocalizedString(
            "כהה",
            "Dark"
    );

    // ---------------------------------------------------------------------
    // Tab: more
    // ---------------------------------------------------------------------

    public static final LocalizedString settingsTitle = new LocalizedString(
            "הגדרות",
            "Settings"
    );
    /**
     * Same Hebrew as quickSignIn, with English in title case ("Quick Login").
     */
    public static final LocalizedString quickLogin = new LocalizedString(
            "כניסה מהירה",
            "Quick Login"
    );
    /**
     * Toggle label. biometricSignInNotice explains what it does.
     */
    public static final LocalizedString quickLoginBiometrics = new LocalizedString(
            "כניסה מהירה עם ביומטריה",
            "Quick login with biometrics"
    );
    /**
     * States that the feature only signs in and uses no password. The behaviour it describes lives
     * outside this class.
     */
    public static final LocalizedString biometricSignInNotice = new LocalizedString(
            "התחברו שוב לחשבון הזה במכשיר הזה עם טביעת אצבע או זיהוי פנים, בלי להזין סיסמה. דרך כניסה בלבד.",
            "Sign back in to this account on this device with your fingerprint or face, without a password. Sign-in only."
    );
    /**
     * Title that names the app literally in both languages.
     */
    public static final LocalizedString shareToApp = new LocalizedString(
            "שיתוף אל Lumela",
            "Share to Lumela"
    );
    /**
     * Shown when sharing into the app while signed out. It names the app literally.
     */
    public static final LocalizedString signInToAppFirst = new LocalizedString(
            "יש להתחבר לאפליקציית Lumela תחילה",
            "Sign in to the Lumela app first"
    );
    /**
     * Same pair as personalLabel.
     */
    public static final LocalizedString personalShareLabel = new LocalizedString(
            "אישי",
            "Personal"
    );
    /**
     * Same pair as share.
     */
    public static final LocalizedString shareAction = new LocalizedString(
            "שתף",
            "Share"
    );
    /**
     * Progress state of a share. savedStatus and sharingFailed are its two outcomes.
     */
    public static final LocalizedString sharingProgress = new LocalizedString(
            "משתף…",
            "Sharing…"
    );
    /**
     * Success state, with a "✓" in both languages.
     */
    public static final LocalizedString savedStatus = new LocalizedString(
            "נשמר בהצלחה ✓",
            "Saved ✓"
    );
    /**
     * Failure state of a share.
     */
    public static final LocalizedString sharingFailed = new LocalizedString(
            "השיתוף נכשל.",
            "Sharing failed."
    );
    /**
     * Heading above the incoming items.
     */
    public static final LocalizedString itemsToShare = new LocalizedString(
            "פריטים לשיתוף",
            "Items to share"
    );
    /**
     * Label for where the shared items go.
     */
    public static final LocalizedString destination = new LocalizedString(
            "יעד",
            "Destination"
    );
    /**
     * The "איש קשר"/"Contact" pair exists as contact, contactAlt and contactAlt2.
     */
    public static final LocalizedString contactAlt = new LocalizedString(
            "איש קשר",
            "Contact"
    );
    /**
     * Empty state for a share that has nothing usable in it.
     */
    public static final LocalizedString noContentToShare = new LocalizedString(
            "אין תוכן לשיתוף",
            "No content to share"
    );
    /**
     * Another instance of the "מיקום"/"Location" pair.
     */
    public static final LocalizedString locationField = new LocalizedString(
            "מיקום",
            "Location"
    );
    /**
     * Question prompting a name for a shared location.
     */
    public static final LocalizedString locationNamePrompt = new LocalizedString(
            "איך לקרוא למיקום?",
            "What to call this location?"
    );
    /**
     * Menu entry with no placeholder.
     */
    public static final LocalizedString places = new LocalizedString(
            "מקומות",
            "Places"
    );
    /**
     * Same pair as tasks.
     */
    public static final LocalizedString tasksAlt = new LocalizedString(
            "משימות",
            "Tasks"
    );
    /**
     * Plural menu entry.
     */
    public static final LocalizedString reminders = new LocalizedString(
            "תזכורות",
            "Reminders"
    );
    /**
     * Same pair as documents.
     */
    public static final LocalizedString documentsAlt = new LocalizedString(
            "מסמכים",
            "Documents"
    );
    /**
     * Menu entry with no placeholder.
     */
    public static final LocalizedString wallet = new LocalizedString(
            "ארנק",
            "Wallet"
    );
    /**
     * Menu entry that leads to group management.
     */
    public static final LocalizedString manageGroups = new LocalizedString(
            "ניהול קבוצות",
            "Manage groups"
    );

    // ---------------------------------------------------------------------
    // More menu — standalone labels
    // ---------------------------------------------------------------------

    public static final LocalizedString noGroup = new LocalizedString(
            "ללא קבוצה",
            "No group"
    );
    /**
     * Same pair as memberRole.
     */
    public static final LocalizedString memberAlt = new LocalizedString(
            "חבר",
            "Member"
    );
    /**
     * Shares its Hebrew with newVersionAvailable, but its English is "Update available".
     */
    public static final LocalizedString updateAvailable = new LocalizedString(
            "גרסה חדשה זמינה",
            "Update available"
    );

    /** Required-update prompt. */
    public static final LocalizedString updateRequiredNotice = new LocalizedString(
            "כדי להמשיך להשתמש ב-Lumela יש לעדכן לגרסה החדשה ביותר מ-Google Play.",
            "To keep using Lumela, please update to the latest version from Google Play."
    );
    /**
     * Names the store in both languages. updateRequiredNotice names the same store.
     */
    public static final LocalizedString updateFromStore = new LocalizedString(
            "עדכון מ-Google Play",
            "Update from Google Play"
    );

    /** Optional-update prompt. */
    public static final LocalizedString newVersionAvailable = new LocalizedString(
            "גרסה חדשה זמינה",
            "A new version is available"
    );
    /**
     * Body of the optional-update prompt. update and later are its buttons.
     */
    public static final LocalizedString newVersionNotice = new LocalizedString(
            "גרסה חדשה של Lumela מוכנה להורדה. מומלץ לעדכן כדי לקבל את התכונות והתיקונים האחרונים.",
            "A new version of Lumela is ready to download. Update to get the latest features and fixes."
    );
    /**
     * Accepting button for the update prompts.
     */
    public static final LocalizedString update = new LocalizedString(
            "עדכן",
            "Update"
    );
    /**
     * Dismiss button of the optional update.
     */
    public static final LocalizedString later = new LocalizedString(
            "אחר כך",
            "Later"
    );
    /**
     * Sign-out action label.
     */
    public static final LocalizedString logOut = new LocalizedString(
            "התנתקות",
            "Log out"
    );
    /**
     * Menu heading for the account section.
     */
    public static final LocalizedString account = new LocalizedString(
            "חשבון משתמש",
            "Account"
    );

    // ---------------------------------------------------------------------
    // QuickAdd — the + button's quick-add flow
    // ---------------------------------------------------------------------
    public static final LocalizedString contactAlt2 = new LocalizedString(
            "איש קשר",
            "Contact"
    );
    /**
     * Second copy of the task kind label, for the quick-add flow.
     */
    public static final LocalizedString taskAlt = new LocalizedString(
            "משימה",
            "Task"
    );
    /**
     * Second copy of the document kind label.
     */
    public static final LocalizedString documentAlt = new LocalizedString(
            "מסמך",
            "Document"
    );
    /**
     * Second copy of the event kind label. eventLabel() returns event, not this field.
     */
    public static final LocalizedString eventAlt = new LocalizedString(
            "אירוע",
            "Event"
    );
    /**
     * Another instance of the "מיקום"/"Location" pair.
     */
    public static final LocalizedString locationAlt = new LocalizedString(
            "מיקום",
            "Location"
    );
    /**
     * First-field prompt when the quick-add kind is contact.
     */
    public static final LocalizedString contactName = new LocalizedString(
            "שם איש הקשר",
            "Contact name"
    );
    /**
     * The slash offers two verbs in both languages, because a task may be something to bring or to
     * do.
     */
    public static final LocalizedString taskPrompt = new LocalizedString(
            "מה צריך להביא / לעשות?",
            "What needs to be brought / done?"
    );
    /**
     * Name field for a quick-added document.
     */
    public static final LocalizedString documentName = new LocalizedString(
            "שם המסמך",
            "Document name"
    );
    /**
     * Same pair as eventName.
     */
    public static final LocalizedString eventNameField = new LocalizedString(
            "שם האירוע",
            "Event name"
    );
    /**
     * Name field for a quick-added place.
     */
    public static final LocalizedString placeName = new LocalizedString(
            "שם המקום",
            "Place name"
    );
    /**
     * Same pair as phoneNumber.
     */
    public static final LocalizedString phoneNumberAlt = new LocalizedString(
            "מספר טלפון",
            "Phone number"
    );
    /**
     * Generic details field label.
     */
    public static final LocalizedString details = new LocalizedString(
            "פרטים",
            "Details"
    );
    /**
     * Same pair as addressDetails.
     */
    public static final LocalizedString addressDetailsAlt = new LocalizedString(
            "כתובת / פרטים",
            "Address / details"
    );
    /**
     * Title for creating a contact.
     */
    public static final LocalizedString newContact = new LocalizedString(
            "איש קשר חדש",
            "New contact"
    );
    /** Title of the picker that sets the tags of the selected items. */
    public static final LocalizedString pickItemsTitle = new LocalizedString(
            "תגיות לפריטים", "Tags for items"
    );
    /**
     * Title for creating a location.
     */
    public static final LocalizedString newLocation = new LocalizedString(
            "מיקום חדש",
            "New location"
    );
    /**
     * Same pair as newTask.
     */
    public static final LocalizedString newTaskAlt = new LocalizedString(
            "משימה חדשה",
            "New task"
    );
    /**
     * Same pair as newEventAlt.
     */
    public static final LocalizedString newEvent = new LocalizedString(
            "אירוע חדש",
            "New event"
    );
    /**
     * Title for creating a document.
     */
    public static final LocalizedString newDocument = new LocalizedString(
            "מסמך חדש",
            "New document"
    );
    /**
     * Same pair as add.
     */
    public static final LocalizedString addAlt = new LocalizedString(
            "הוספה",
            "Add"
    );

    // ---------------------------------------------------------------------
    // Shared small UI labels
    // ---------------------------------------------------------------------
    public static final LocalizedString comingSoon = new LocalizedString(
            "בקרוב",
            "Coming soon"
    );
    /**
     * Short badge. offlineShowingCached is the full banner.
     */
    public static final LocalizedString offline = new LocalizedString(
            "לא מקוון",
            "Offline"
    );
    /**
     * Status shown while an admin has not yet approved.
     */
    public static final LocalizedString awaitingApproval = new LocalizedString(
            "ממתין לאישור מנהל",
            "Waiting for admin approval"
    );

    // ---------------------------------------------------------------------
    // Team / groups screen
    // ---------------------------------------------------------------------

    public static final LocalizedString joinGroup = new LocalizedString(
            "הצטרפות לקבוצה",
            "Join a group"
    );
    /**
     * Team-screen action for making a group.
     */
    public static final LocalizedString createGroup = new LocalizedString(
            "יצירת קבוצה",
            "Create a group"
    );
    /**
     * Team-screen action for changing the current group.
     */
    public static final LocalizedString switchGroup = new LocalizedString(
            "החלפת קבוצה",
            "Switch group"
    );
    /**
     * Entry to the group's settings.
     */
    public static final LocalizedString groupSettings = new LocalizedString(
            "הגדרות קבוצה",
            "Group settings"
    );
    /**
     * Pairs with unlinkAction, which reverses it.
     */
    public static final LocalizedString linkAction = new LocalizedString(
            "קישור",
            "Link"
    );
    /**
     * Reverses linkAction.
     */
    public static final LocalizedString unlinkAction = new LocalizedString(
            "ביטול קישור",
            "Unlink"
    );
    /**
     * Title for linking a group to a festival.
     */
    public static final LocalizedString festivalLinkTitle = new LocalizedString(
            "קישור לפסטיבל",
            "Link to a festival"
    );
    /**
     * Explains what a festival link gives the group.
     */
    public static final LocalizedString festivalLinkDescription = new LocalizedString(
            "קבוצה שמקושרת לפסטיבל רואה את התוכן שלו.",
            "A group linked to a festival sees its content."
    );
    /**
     * Empty state for the festival list.
     */
    public static final LocalizedString noFestivals = new LocalizedString(
            "אין פסטיבלים זמינים.",
            "No festivals available."
    );
    /**
     * Note shown on the festival the group is already linked to.
     */
    public static final LocalizedString linkedFestivalNote = new LocalizedString(
            "הקבוצה מקושרת לפסטיבל הזה.",
            "The group is linked to this festival."
    );

    // ---------------------------------------------------------------------
    // Invites
    // ---------------------------------------------------------------------

    public static final LocalizedString shareInvite = new LocalizedString(
            "שיתוף הזמנה",
            "Share invite"
    );
    /** "%1$s" is the group name, "%2$s" is the join code. */
    public static final LocalizedString joinInviteMessage = new LocalizedString(
            "הצטרפו לקבוצה \"%1$s\" באפליקציית Lumela! קוד הצטרפות: %2$s",
            "Join \"%1$s\" on Lumela! Join code: %2$s"
    );
    /**
     * Heading for the invite action. shareInvite is the button that sends it.
     */
    public static final LocalizedString inviteToGroup = new LocalizedString(
            "הזמנה לקבוצה",
            "Invite to group"
    );

    // ---------------------------------------------------------------------
    // Attach-sheet labels
    // ---------------------------------------------------------------------

    public static final LocalizedString cameraAlt = new LocalizedString(
            "מצלמה",
            "Camera"
    );
    /**
     * Attach-sheet source, next to cameraAlt and files.
     */
    public static final LocalizedString photos = new LocalizedString(
            "תמונות",
            "Photos"
    );
    /**
     * Attach-sheet source for picking files.
     */
    public static final LocalizedString files = new LocalizedString(
            "קבצים",
            "Files"
    );

    // ---------------------------------------------------------------------
    // "ask the assistant" UI
    // ---------------------------------------------------------------------
    public static final LocalizedString setUpAssistant = new LocalizedString(
            "להגדיר את העוזר",
            "Set up the assistant"
    );
    /**
     * Body under setUpAssistant, explaining why setup is needed first.
     */
    public static final LocalizedString setUpAssistantNotice = new LocalizedString(
            "צריך להגדיר את העוזר לפני השימוש.",
            "The assistant needs to be set up before use."
    );
    /**
     * Differs from openSettings in both languages: lower-case "settings" and the Hebrew noun form
     * "פתיחת".
     */
    public static final LocalizedString openSettingsLabel = new LocalizedString(
            "פתיחת הגדרות",
            "Open settings"
    );
    /**
     * "AI" stays in Latin letters in the Hebrew.
     */
    public static final LocalizedString searchWithAi = new LocalizedString(
            "חיפוש + AI",
            "Search + AI"
    );
    /**
     * Short form of askAssistant.
     */
    public static final LocalizedString askAi = new LocalizedString(
            "שאל AI",
            "Ask AI"
    );
    /**
     * Longer action label that names the assistant.
     */
    public static final LocalizedString askAssistant = new LocalizedString(
            "שאל את העוזר",
            "Ask assistant"
    );

    // ---------------------------------------------------------------------
    // Events tab
    // ---------------------------------------------------------------------

    public static final LocalizedString eventsTab = new LocalizedString(
            "אירועים",
            "Events"
    );
    /**
     * Same pair as newEvent.
     */
    public static final LocalizedString newEventAlt = new LocalizedString(
            "אירוע חדש",
            "New event"
    );

    /**
     * Day heading for the current date in the schedule.
     */
    public static final LocalizedString today = new LocalizedString(
            "היום",
            "Today"
    );
    /**
     * Group heading for events without a date.
     */
    public static final LocalizedString noDate = new LocalizedString(
            "ללא תאריך",
            "No date"
    );
    /**
     * Returned by eventsWithReminderLabel().
     */
    public static final LocalizedString eventsWithReminder = new LocalizedString(
            "אירועים עם תזכורת",
            "Events with a reminder"
    );
    /** The schedule's empty state: no events and no timed tasks. */
    public static final LocalizedString noEvents = new LocalizedString(
            "אין אירועים עדיין",
            "No events yet"
    );
    /** "Last synced %s" — %s is the time of the schedule's last load. */
    public static final LocalizedString lastSynced = new LocalizedString(
            "סונכרן לאחרונה %s",
            "Last synced %s"
    );
    /**
     * Marker for the present moment in the schedule.
     */
    public static final LocalizedString now = new LocalizedString(
            "עכשיו",
            "Now"
    );

    // ---------------------------------------------------------------------
    // Past events and time zones
    // ---------------------------------------------------------------------

    /** "Show past events (%d)" — %d is the past-event count. */
    public static final LocalizedString showPastEvents = new LocalizedString(
            "הצג אירועים קודמים (%d)",
            "Show past events (%d)"
    );
    /**
     * Counterpart of showPastEvents. It takes no count.
     */
    public static final LocalizedString hidePastEvents = new LocalizedString(
            "הסתר אירועים קודמים",
            "Hide past events"
    );
    /**
     * Two unnumbered %s, filled in order: the other time zone first, then the zone the times are
     * shown in. Both languages keep that order, so positional indexes are not needed. For example,
     * ("CET", "local time") gives "... different time zone — CET. Times are shown in local time."
     */
    public static final LocalizedString otherTimeZoneNotice = new LocalizedString(
            "שים לב: חלק מהאירועים מתקיימים באזור זמן אחר — %s. השעות מוצגות לפי שעון %s.",
            "Note: some events take place in a different time zone — %s. Times are shown in %s."
    );
    /**
     * Action that switches the display to the event's own time zone, the reverse of what
     * otherTimeZoneNotice describes.
     */
    public static final LocalizedString showInEventTimeZone = new LocalizedString(
            "הצג לפי שעון האירוע",
            "Show in event time zone"
    );

    /**
     * Returns the amountAndCurrency field itself, so each call yields the same instance as reading
     * the field.
     */
    public static LocalizedString amountAndCurrencyLabel() {
        return amountAndCurrency;
    }

    /**
     * Returns eventsWithReminder unchanged.
     */
    public static LocalizedString eventsWithReminderLabel() {
        return eventsWithReminder;
    }

    /**
     * Returns groupSuggestions unchanged.
     */
    public static LocalizedString groupSuggestionsLabel() {
        return groupSuggestions;
    }

    /**
     * Returns iconBackgroundColor unchanged.
     */
    public static LocalizedString iconBackgroundColorLabel() {
        return iconBackgroundColor;
    }

    /**
     * Returns ownerYouLabel ("%s · You"), so the result still needs one string argument.
     * payerYouLabel has the same Hebrew but a lower-case "you".
     */
    public static LocalizedString shareOwnerLabel() {
        return ownerYouLabel;
    }

    /**
     * Returns personalExpenseNotice unchanged.
     */
    public static LocalizedString personalExpenseNoticeText() {
        return personalExpenseNotice;
    }

    /**
     * Returns publishSuggestionToGroup, not createSuggestion.
     */
    public static LocalizedString publishSuggestionLabel() {
        return publishSuggestionToGroup;
    }

    /**
     * Returns optionalReceipt unchanged.
     */
    public static LocalizedString optionalReceiptLabel() {
        return optionalReceipt;
    }

    /**
     * Returns eachPersonPays, which takes a formatted amount (%1$s) and then an integer count
     * (%2$d). For example, ("30.00", 4) gives "Each person pays 30.00 (4 people)."
     */
    public static LocalizedString splitPerPersonLabel() {
        return eachPersonPays;
    }

    /**
     * Returns tags, the plural label, not tag.
     */
    public static LocalizedString tagsLabel() {
        return tags;
    }

    /**
     * Returns event, not eventAlt. Both hold the same texts.
     */
    public static LocalizedString eventLabel() {
        return event;
    }

    /**
     * Returns whoIsSplittingPrompt unchanged.
     */
    public static LocalizedString whoIsSplittingLabel() {
        return whoIsSplittingPrompt;
    }
    // Share target
    public static final LocalizedString shareTitle = new LocalizedString(
            "שיתוף ל-Crew", "Share to Crew"
    );
    /**
     * Confirm button of the share target. shareDismiss cancels it.
     */
    public static final LocalizedString shareConfirm = new LocalizedString(
            "שמירה בקבוצה", "Save to group"
    );
    /**
     * Another "ביטול"/"Cancel" instance.
     */
    public static final LocalizedString shareDismiss = new LocalizedString(
            "ביטול", "Cancel"
    );

    // ---------------------------------------------------------------------
    // Documents list — folders, favourites and uploads
    // ---------------------------------------------------------------------

    public static final LocalizedString noDocuments = new LocalizedString(
            "אין מסמכים עדיין", "No documents yet"
    );
    /** Before a folder's name: "Move to · Tickets". */
    public static final LocalizedString moveTo = new LocalizedString(
            "העברה אל", "Move to"
    );
    /**
     * Catch-all heading for documents outside any folder kind.
     */
    public static final LocalizedString otherTitle = new LocalizedString(
            "אחר", "Other"
    );
    /**
     * Moves a document out of its folder.
     */
    public static final LocalizedString moveToMainList = new LocalizedString(
            "העברה לרשימה הראשית", "Move to the main list"
    );
    /**
     * Uses the British spelling "favourites". removeFavorite matches it.
     */
    public static final LocalizedString addFavorite = new LocalizedString(
            "הוספה למועדפים", "Add to favourites"
    );
    /**
     * Undoes addFavorite.
     */
    public static final LocalizedString removeFavorite = new LocalizedString(
            "הסרה מהמועדפים", "Remove from favourites"
    );
    /** "Delete (%d)" — %d is the number of selected documents. */
    public static final LocalizedString deleteSelected = new LocalizedString(
            "מחיקה (%d)", "Delete (%d)"
    );
    /**
     * The 15 MB limit is written in both languages. This class checks no sizes, so the text must
     * change along with the limit.
     */
    public static final LocalizedString fileTooLarge = new LocalizedString(
            "הקובץ גדול מ־15MB", "The file is larger than 15 MB"
    );
    /**
     * Placeholder name with no format argument.
     */
    public static final LocalizedString someone = new LocalizedString(
            "מישהו", "Someone"
    );
    /**
     * Same pair as expense.
     */
    public static final LocalizedString itemFallbackLabel = new LocalizedString(
            "הוצאה", "Expense"
    );
    /**
     * Holds the "שולם"/"Paid" pair.
     */
    public static final LocalizedString OnePaidMaybeAllocate = new LocalizedString(
            "שולם", "Paid"
    );
    /**
     * Same Hebrew as pendingSync, but the English reads "Waiting to sync".
     */
    public static final LocalizedString OnePaidPendingMaybeAllocate = new LocalizedString(
            "ממתין לסנכרון", "Waiting to sync"
    );
    /**
     * Java field names are case-sensitive, so Personal and personal are two different fields. This
     * one's Hebrew "אישית" has a different ending from the "אישי" of personalLabel.
     */
    public static final LocalizedString Personal = new LocalizedString(
            "אישית", "Personal"
    );
    /**
     * Same pair as ofAmount. Its single %s takes a formatted amount, so "500.00" gives "of
     * 500.00".
     */
    public static final LocalizedString ofBudgetFormat = new LocalizedString(
            "מתוך %s", "of %s"
    );
    /**
     * Heading whose subheading is balanceSubheader.
     */
    public static final LocalizedString balanceHeader = new LocalizedString(
            "מאזן", "Balance"
    );
    /**
     * Subheading under balanceHeader.
     */
    public static final LocalizedString balanceSubheader = new LocalizedString(
            "מי חייב למי", "Who owes whom"
    );
    /**
     * Banner text for unsynced changes.
     */
    public static final LocalizedString pendingChangesLabel = new LocalizedString(
            "שינויים ממתינים לסנכרון", "Changes waiting to sync"
    );
}
