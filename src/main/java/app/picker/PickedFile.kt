package app.picker

/** A file the user picked: its bytes, name and type. */
class PickedFile(val bytes: ByteArray, val name: String, val mime: String?)
