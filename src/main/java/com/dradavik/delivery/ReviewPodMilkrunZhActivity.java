package com.dradavik.delivery;

/**
 * A name the shipment list routes to by country, user kind and shipment kind; it is the shipment
 * screen.
 */
public class ReviewPodMilkrunZhActivity extends ReviewPodActivity {
}
