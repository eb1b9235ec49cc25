// Part of the backend stand-in: what the tests read of the account endpoints' state (biometric
// credentials), beside CrewBackend's own readers.
package com.elroria.backend

/** The biometric credentials the backend holds for [uid], by id, and whether each is revoked. */
fun CrewBackend.biometricCredentials(uid: String): Map<String, Boolean> =
    locked { store.credentials.filterValues { it.uid == uid }.mapValues { it.value.revoked } }

/** Revokes the biometric credential [id], as a sign-out of that device elsewhere would. */
fun CrewBackend.revokeCredential(id: String) = locked { store.credentials[id]?.revoked = true }

/** Links the Telegram account [telegramId] to [uid] directly. */
fun CrewBackend.linkTelegramOf(uid: String, telegramId: Long) = locked { store.profiles[uid]?.telegramId = telegramId.toString() }

/** A Telegram account with no email sign-in, as auth/telegram makes one; the answer is its uid and an ID token. */
fun CrewBackend.telegramAccount(name: String, telegramId: Long): Pair<String, String> = locked {
    val uid = store.newAccount(null, null, "telegram").uid
    store.profiles[uid] = Profile(uid, name, telegramId = telegramId.toString(), onboarded = true)
    uid to store.issueIdToken(uid)
}
