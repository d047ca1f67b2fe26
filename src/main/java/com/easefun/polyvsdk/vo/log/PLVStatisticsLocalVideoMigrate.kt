/*
 * Builds a statistics record in the "download" category whose event is the constructor argument.
 */
package com.easefun.polyvsdk.vo.log

class PLVStatisticsLocalVideoMigrate(event: String): TorlevoStatisticsBase("download") {

    companion object {
        // 2.19版本时迁移视频
        const val EVENT_MIGRATE_2_19: String = "localVideoMigrate2.19"
    }

    init {
        this.setEvent(event)
    }
}
