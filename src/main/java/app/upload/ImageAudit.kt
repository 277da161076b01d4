package app.upload

import com.tencent.cos.xml.model.tag.audit.bean.ImageAuditJobsDetail
import kotlin.math.max

/**
 * Returns the highest of the category scores and the overall score, counting a missing category as
 * 0; ads 85, quality 30 and score 60 give 85.
 */
fun ImageAuditJobsDetail.maxScore(): Int {
    return max(
        this.pornInfo?.score ?: 0, max(
            this.terrorismInfo?.score ?: 0, max(
                this.politicsInfo?.score ?: 0, max(
                    this.adsInfo?.score ?: 0, max(
                        this.qualityInfo?.score ?: 0,
                        this.score,
                    )
                )
            )
        )
    )
}
