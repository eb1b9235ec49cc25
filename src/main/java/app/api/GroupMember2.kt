/*
 * The GroupState case for membership in the given group.
 */
package app.api

import com.elroria.app.data.Group

data class Member(
    val group: Group,
) : GroupState
