/*
 * Plain mutable holder for a reminder record, with read and send flags defaulting to 0 and an id
 * exposed as myId.
 */
package com.lanvavel.app.core.room.database.entities

class Reminder {
    var note_date: Long? = null
    var remark: String? = null
    var entity_id: Long? = null
    var server_id: Long? = null
    var module_code: Int? = null
    var readed = 0
    var send = 0

    var note_title = ""
    var note_body = ""

    var _id: Long = 0

    val myId: Long?
        get() = _id
}
