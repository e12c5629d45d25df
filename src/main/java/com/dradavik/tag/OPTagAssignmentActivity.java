package com.dradavik.tag;

import com.dradavik.delivery.ReviewPodActivity;

/**
 * The screen the shipment list opens for a DC user; it is the shipment screen.
 */
public class OPTagAssignmentActivity extends ReviewPodActivity {
}
