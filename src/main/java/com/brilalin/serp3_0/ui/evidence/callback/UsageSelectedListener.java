/*
 * Single-method callback that hands over a chosen EvidenceDetail as the usage selection.
 */
package com.brilalin.serp3_0.ui.evidence.callback;

import com.brilalin.serp3_0.ui.evidence.detail.EvidenceDetail;

public interface UsageSelectedListener {
    void onUsageSelectedResult(EvidenceDetail usageItem);
}
