/*
 * Builds the release notes for a what's-new screen from fixed English text. getWhatsNew creates
 * WhatsNewItem objects with a title and subtitle, puts three of them into a list in a set order
 * and returns that list in a new WhatsNewItemWrapper.
 */
package com.dradavik.bean;

import android.content.Context;

import com.adiacipta.whatsnew.WhatsNewItem;
import com.adiacipta.whatsnew.WhatsNewItemWrapper;

import java.util.ArrayList;
import java.util.List;

public class OPWhatsNewInfo {
    /**
     * Each call returns a new wrapper and list, so a caller changing the list does not affect the
     * next call; the text is literal and is not looked up through the language handler that
     * OPSkuProperties uses.
     */
    public static WhatsNewItemWrapper getWhatsNew(Context context) {
        WhatsNewItem whatsNewItem = new WhatsNewItem();
        whatsNewItem.setTitle("Fiat Reward");
        whatsNewItem.setSubtitle("Adding fiat reward where drivers can view their current fiat reward amount");

        WhatsNewItem whatsNewItem1 = new WhatsNewItem();
        whatsNewItem1.setTitle("Driver Registration");
        whatsNewItem1.setSubtitle("User can do self registration via the app to be a driver");

        WhatsNewItem whatsNewItem2 = new WhatsNewItem();
        whatsNewItem2.setTitle("New Login UI Design");
        whatsNewItem2.setSubtitle("All new design for country and language selection, and login user interface");

        WhatsNewItem whatsNewItem3 = new WhatsNewItem();
        whatsNewItem3.setTitle("Bug Fix");
        whatsNewItem3.setSubtitle("Bugs fix and performance improvement");

        WhatsNewItem whatsNewItem4 = new WhatsNewItem();
        whatsNewItem4.setTitle("Reset Password");
        whatsNewItem4.setSubtitle("User now can reset his/her password in case it is forgotten");

        WhatsNewItem whatsNewItem5 = new WhatsNewItem();
        whatsNewItem5.setTitle("Change Password");
        whatsNewItem5.setSubtitle("Adding option to change password in Driver Profile");

        WhatsNewItem whatsNewItem6 = new WhatsNewItem();
        whatsNewItem6.setTitle("Late Reason");
        whatsNewItem6.setSubtitle("Now driver can select reason for late pickup/delivery. Also free text reason is added for late and mismatch reason.");

        WhatsNewItem whatsNewItem7 = new WhatsNewItem();
        whatsNewItem7.setTitle("Event Rollback - UNDO");
        whatsNewItem7.setSubtitle("User can rollback/undo the last event within a certain interval of time");

        WhatsNewItem whatsNewItem8 = new WhatsNewItem();
        whatsNewItem8.setTitle("Independent ePOD Queue");
        whatsNewItem8.setSubtitle("ePOD queue is now separated from the main queue so user have more control on uploading ePOD");

        WhatsNewItem whatsNewItem9 = new WhatsNewItem();
        whatsNewItem9.setTitle("Document Photo for Pickup");
        whatsNewItem9.setSubtitle("User can take document photo during pickup, the app will do validation on the photo taken");


        WhatsNewItem whatsNewItem10 = new WhatsNewItem();
        whatsNewItem10.setTitle("Bug Fix and Performance Improvement");
        whatsNewItem10.setSubtitle("Thanks for using OpenPort app, we regularly update our app to fix bugs, improve performance, and add new features.");

        List<WhatsNewItem> itemList = new ArrayList();

        WhatsNewItem whatsNewItem11 = new WhatsNewItem();
        whatsNewItem11.setTitle("UI Design Overhaul");
        whatsNewItem11.setSubtitle("Brand new UI design, the shipment list view is now more simple and easy to use.");

        WhatsNewItem whatsNewItem12 = new WhatsNewItem();
        whatsNewItem12.setTitle("App Floating Bubble");
        whatsNewItem12.setSubtitle("Adding a floating app icon bubble that will stay on the screen for easy access");

        WhatsNewItem whatsNewItem13 = new WhatsNewItem();
        whatsNewItem13.setTitle("New UX for Shipment Details");
        whatsNewItem13.setSubtitle("User will have new experience on entering required shipment data during shipment pickup and delivery");

        WhatsNewItem whatsNewItem14 = new WhatsNewItem();
        whatsNewItem14.setTitle("Shipment Acknowledgment");
        whatsNewItem14.setSubtitle("Driver can now accept shipment to acknowledge the dispatcher that shipment has been accepted.");

        WhatsNewItem whatsNewItem15 = new WhatsNewItem();
        whatsNewItem15.setTitle("Shipment Comment");
        whatsNewItem15.setSubtitle("Add comment on shipment details where driver can see carrier name and notes.");

        WhatsNewItem whatsNewItem16 = new WhatsNewItem();
        whatsNewItem16.setTitle("App Menu Drawer");
        whatsNewItem16.setSubtitle("Now app has menu drawer where user can view app's features, settings, and about the app.");


        WhatsNewItem whatsNewItem17 = new WhatsNewItem();
        whatsNewItem17.setTitle("Acknowledge Shipment");
        whatsNewItem17.setSubtitle("Change the button label for shipment acknowledgement.");

        WhatsNewItem whatsNewItem18 = new WhatsNewItem();
        whatsNewItem18.setTitle("Overage Quantity");
        whatsNewItem18.setSubtitle("Allow entry of quantity overage upon delivery.");

        WhatsNewItem whatsNewItem19 = new WhatsNewItem();
        whatsNewItem19.setTitle("Bug Fix and Performance Improvement");
        whatsNewItem19.setSubtitle("Thanks for using OpenPort Driver app, we regularly update our app to fix bug, improve performance, and add new features.");

        WhatsNewItem whatsNewItem20 = new WhatsNewItem();
        // This item and the next two are the ones added to the list below, in the order 20, 21,
        // 22.
        whatsNewItem20.setTitle("Pickup on SKU Level");
        whatsNewItem20.setSubtitle("Driver can now do shipment pickup in the SKU level similar to delivery.");

        WhatsNewItem whatsNewItem21 = new WhatsNewItem();
        whatsNewItem21.setTitle("SKU Pickup/Delivery Enhancement");
        whatsNewItem21.setSubtitle("Updated SKU details for pickup/delivery now will be persisted if the user proceed with the DONE button.");

        // Same text as item 19, but a separate object; this one is the object the list holds.
        WhatsNewItem whatsNewItem22 = new WhatsNewItem();
        whatsNewItem22.setTitle("Bug Fix and Performance Improvement");
        whatsNewItem22.setSubtitle("Thanks for using OpenPort Driver app, we regularly update our app to fix bug, improve performance, and add new features.");

        // Only the latest release notes are shown
        itemList.add(whatsNewItem20);
        // The list keeps insertion order, so the pickup item comes first and the general note
        // last.
        itemList.add(whatsNewItem21);
        itemList.add(whatsNewItem22);

        // The wrapper receives the local list built in this call.
        WhatsNewItemWrapper whatsNew = new WhatsNewItemWrapper();
        whatsNew.setItemList(itemList);
        return whatsNew;
    }
}
