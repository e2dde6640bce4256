/*
 * Checks TemplateDatabase against its seeded design catalogue and against user designs written at
 * runtime. Designs are OverlayLayer rows filed by category, and each design owns ComponentInfo
 * rows by type ("SHAPE", "STICKER", "IMAGE") as well as TextInfo rows. A SHAPE component can in
 * turn own IMAGE rows through its own component id, so ownership is two levels deep. Every test
 * gets the database through getInstance and closes it afterwards, and the last test pins down that
 * close only shuts the shared connection once every holder has closed.
 */
package com.torrolin.babypics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import components.ComponentInfo;
import editor.OverlayLayer;
import editor.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TemplateDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachCategoryListsOnlyItsOwnDesignsWithThumbnailDrawablesAndMaskArt() {
        TemplateDatabase db = TemplateDatabase.getInstance(context);
        // These are the six seeded categories. "USER" is checked on its own because it holds only
        // designs saved at runtime and must start empty.
        for (String category : Arrays.asList("FREEDESIGN", "BIRTHDAY", "SHOWER", "ANNOUNCEMENT", "FIRST", "ACTIVITY")) {
            ArrayList<OverlayLayer> designs = db.getTemplatesByCategory(category);
            assertFalse(category, designs.isEmpty());
            for (OverlayLayer design : designs) {
                assertEquals(category, design.getCategory());
                // Seeded thumbnails are drawable resource names starting with "r". Each name must
                // resolve to a drawable id, because getIdentifier returns 0 when it finds none.
                assertTrue(design.getImageSource().startsWith("r"));
                assertNotEquals(design.getImageSource(), 0, context.getResources()
                        .getIdentifier(design.getImageSource(), "drawable", context.getPackageName()));
                for (ComponentInfo slot : db.getComponentsOfType(design.getTemplateId(), "SHAPE")) {
                    // Every SHAPE slot's resource path must decrypt to non-null art through
                    // JniUtils; the path itself is the failure message.
                    assertNotNull(slot.getResourcePath(), JniUtils.decryptResourceJNI(context, slot.getResourcePath()));
                }
            }
        }
        assertTrue(db.getTemplatesByCategory("USER").isEmpty());
        db.close();
    }

    @Test
    public void loadTemplatesGivesExactlyTheDesignsWithThatManyPhotoSlots() {
        TemplateDatabase db = TemplateDatabase.getInstance(context);
        int found = 0;
        for (int slots = 1; slots <= 3; slots++) {
            // loadTemplates matches the exact number of components of the given type. So slot
            // counts 1, 2 and 3 must each return designs, and a count of 4 must return none.
            ArrayList<OverlayLayer> designs = db.loadTemplates("SHAPE", slots);
            assertFalse(designs.isEmpty());
            for (OverlayLayer design : designs) {
                assertEquals(slots, db.getComponentCount(design.getTemplateId(), "SHAPE"));
                // every slot takes a picked photo: one IMAGE row with no file of its own
                for (ComponentInfo slot : db.getComponentsOfType(design.getTemplateId(), "SHAPE")) {
                    ArrayList<ComponentInfo> photos = db.getComponentsOfType(slot.getComponentId(), "IMAGE");
                    assertEquals(1, photos.size());
                    // An empty resource path marks an IMAGE row that is waiting for a photo the
                    // user picks.
                    assertEquals("", photos.get(0).getResourcePath());
                }
            }
            found += designs.size();
        }
        assertTrue(db.loadTemplates("SHAPE", 4).isEmpty());
        int all = 0;
        for (String category : Arrays.asList("FREEDESIGN", "BIRTHDAY", "SHOWER", "ANNOUNCEMENT", "FIRST", "ACTIVITY")) {
            all += db.getTemplatesByCategory(category).size();
        }
        // The designs found for counts 1 to 3 add up to every seeded design. A design has one
        // fixed slot count, so each seeded design must have one to three slots and be listed
        // exactly once.
        assertEquals(all, found);
        db.close();
    }

    @Test
    public void aSavedUserDesignComesBackWithItsPartsAndIsDeletedWithThem() {
        TemplateDatabase db = TemplateDatabase.getInstance(context);
        OverlayLayer record = new OverlayLayer();
        record.setCategory("USER");
        record.setImageSource("file:///sdcard/thumb.png");
        record.setBackgroundType("COLOR");
        record.setBackgroundValue("-1");
        // insertTemplate returns the new row id as a long, which is narrowed to int because the
        // owner and template ids used here are ints.
        int id = (int) db.insertTemplate(record, null);

        ComponentInfo slot = new ComponentInfo();
        // The SHAPE slot is owned by the design, while the photo below is owned by the slot's id,
        // not by the design's id.
        slot.setOwnerId(id);
        slot.setType("SHAPE");
        slot.setFieldType("NotEdit");
        slot.setResourcePath("mask_circle");
        int slotId = (int) db.insertComponentInfo(slot, null);
        ComponentInfo photo = new ComponentInfo();
        photo.setOwnerId(slotId);
        photo.setType("IMAGE");
        photo.setFieldType("Edit");
        photo.setResourcePath("/sdcard/sticker_1.png");
        db.insertComponentInfo(photo, null);
        ComponentInfo sticker = new ComponentInfo();
        sticker.setOwnerId(id);
        sticker.setType("STICKER");
        sticker.setFieldType("Edit");
        sticker.setResourcePath("s_1");
        // Order is stored and must come back unchanged: 2 for the sticker and 3 for the text.
        sticker.setOrder(2);
        db.insertComponentInfo(sticker, null);
        TextInfo text = new TextInfo();
        text.setRecordId(id);
        text.setType("TEXT");
        text.setText("Hi");
        text.setOrder(3);
        db.saveTextInfo(text, null);
        // Closing and then getting a new instance makes every read below go through a reopened
        // connection.
        db.close();

        db = TemplateDatabase.getInstance(context);
        ArrayList<OverlayLayer> mine = db.getTemplatesByCategory("USER");
        assertEquals(1, mine.size());
        assertEquals(id, mine.get(0).getTemplateId());
        assertEquals("file:///sdcard/thumb.png", db.getLayerById(id).getImageSource());
        // loadTemplates leaves out the user design, even though it has exactly one SHAPE.
        assertTrue(db.loadTemplates("SHAPE", 1).stream().noneMatch(d -> d.getTemplateId() == id));
        assertEquals(1, db.getComponentCount(id, "SHAPE"));
        // getComponentInfos filters by field type, so it returns only the NotEdit slot, while
        // getStickerInfos returns the Edit sticker.
        ArrayList<ComponentInfo> fixed = db.getComponentInfos(id, "NotEdit");
        assertEquals(1, fixed.size());
        assertEquals("mask_circle", fixed.get(0).getResourcePath());
        ArrayList<ComponentInfo> stickers = db.getStickerInfos(id, "Edit");
        assertEquals(1, stickers.size());
        assertEquals(2, stickers.get(0).getOrder());
        assertEquals("/sdcard/sticker_1.png", db.getComponentsOfType(fixed.get(0).getComponentId(), "IMAGE").get(0).getResourcePath());
        ArrayList<TextInfo> texts = db.getTextInfos(id, "Edit");
        assertEquals(1, texts.size());
        assertEquals("Hi", texts.get(0).getText());
        assertEquals(3, texts.get(0).getOrder());
        // The image paths come from the IMAGE row nested under the slot. The sticker's "s_1" is
        // not among them.
        assertEquals(Arrays.asList("/sdcard/sticker_1.png"), db.getTemplateImagePaths(id));

        // Deleting removes the design together with its components, the nested photo and the text
        // rows. A second delete of the same id returns false.
        assertTrue(db.deleteTemplate(id));
        assertTrue(db.getTemplatesByCategory("USER").isEmpty());
        assertEquals(0, db.getComponentCount(id, "SHAPE"));
        assertEquals(0, db.getComponentCount(id, "STICKER"));
        assertTrue(db.getComponentsOfType(slotId, "IMAGE").isEmpty());
        assertTrue(db.getTextInfos(id, "Edit").isEmpty());
        assertFalse(db.deleteTemplate(id));
        db.close();
    }

    @Test
    public void closeKeepsTheDatabaseOpenForOtherUsersAndAQueryAfterTheLastCloseReopensIt() {
        // Two holders of the same database stand in for a loader and a deleter working at once;
        // each close releases only its own holder.
        TemplateDatabase loader = TemplateDatabase.getInstance(context);
        SQLiteDatabase inUse = loader.getReadableDatabase();
        TemplateDatabase deleter = TemplateDatabase.getInstance(context);
        deleter.close();
        assertTrue(inUse.isOpen());
        // This is the last holder closing, so the shared connection is now shut.
        loader.close();
        assertFalse(inUse.isOpen());
        // A close after the last one must do no harm, and the query that follows reopens the
        // database on demand.
        loader.close();
        assertFalse(loader.getTemplatesByCategory("BIRTHDAY").isEmpty());
    }
}
