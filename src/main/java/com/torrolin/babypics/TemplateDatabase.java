/*
 * Keeps designs in three SQLite tables: templates holds one row per design, components holds its
 * photo slots (SHAPE), stickers and each slot's photo (IMAGE), and texts holds its texts. On
 * creation the database is filled from SEEDS, with slots placed by SLOTS. Readers map cursor rows
 * onto OverlayLayer, ComponentInfo and TextInfo by column name, and writers map those objects back
 * through ContentValues. Callers reach it only through the counted getInstance/close pair.
 */
package com.torrolin.babypics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import components.ComponentInfo;
import editor.OverlayLayer;
import editor.TextInfo;

import java.util.ArrayList;

/**
 * The design store: the built-in templates, seeded when the database is created, and the user's own
 * designs (category "USER"), each with its components (ComponentInfo) and texts (TextInfo).
 * Every caller gets the shared instance, queries it and closes it again; the database is closed when
 * the last of them has closed it, and a query after that opens it again.
 */
public class TemplateDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "templates.db";
    private static final int VERSION = 1;
    /**
     * Table names, joined into the SQL strings below.
     */
    private static final String TEMPLATES = "templates";
    private static final String COMPONENTS = "components";
    private static final String TEXTS = "texts";

    /** Size of the built-in designs, 3:4 like the "ratio" the editor is opened with. */
    private static final int DESIGN_WIDTH = 600;
    private static final int DESIGN_HEIGHT = 800;

    /**
     * Built-in designs: category, thumbnail drawable, background type and value, the mask key of each
     * photo slot, the sticker key and the text.
     */
    private static final String[][] SEEDS = {
            {"FREEDESIGN", "rtpl_freedesign_1", "COLOR", "-476208", "mask_square", "s_1", "Hello baby"},
            {"FREEDESIGN", "rtpl_freedesign_2", "TEXTURE", "t1", "mask_circle mask_circle", "s_2", "Sweet moments"},
            {"FREEDESIGN", "rtpl_freedesign_3", "BG_IMAGE", "b1", "mask_rounded mask_square mask_rounded", "s_3", "Our little one"},
            {"BIRTHDAY", "rtpl_birthday_1", "TEXTURE", "t2", "mask_circle", "p_1", "Happy birthday"},
            {"BIRTHDAY", "rtpl_birthday_2", "BG_IMAGE", "b2", "mask_square mask_square", "p_2", "One year old"},
            {"BIRTHDAY", "rtpl_birthday_3", "COLOR", "-4987396", "mask_circle mask_rounded mask_circle", "p_3", "Party time"},
            {"SHOWER", "rtpl_shower_1", "BG_IMAGE", "b3", "mask_rounded", "b_1", "Baby shower"},
            {"SHOWER", "rtpl_shower_2", "COLOR", "-1596", "mask_circle mask_circle", "b_2", "Oh baby"},
            {"SHOWER", "rtpl_shower_3", "TEXTURE", "t3", "mask_square mask_rounded mask_square", "b_3", "Welcome little one"},
            {"ANNOUNCEMENT", "rtpl_announcement_1", "COLOR", "-3610935", "mask_circle", "a_1", "It's a girl"},
            {"ANNOUNCEMENT", "rtpl_announcement_2", "TEXTURE", "t4", "mask_rounded mask_rounded", "a_2", "It's a boy"},
            {"ANNOUNCEMENT", "rtpl_announcement_3", "BG_IMAGE", "b4", "mask_circle mask_square mask_circle", "a_3", "Hello world"},
            {"FIRST", "rtpl_first_1", "TEXTURE", "t5", "mask_square", "f_1", "First smile"},
            {"FIRST", "rtpl_first_2", "BG_IMAGE", "b5", "mask_circle mask_rounded", "f_2", "First steps"},
            {"FIRST", "rtpl_first_3", "COLOR", "-1982745", "mask_rounded mask_circle mask_rounded", "f_3", "First words"},
            {"ACTIVITY", "rtpl_activity_1", "BG_IMAGE", "b6", "mask_rounded", "m_1", "Bath time"},
            {"ACTIVITY", "rtpl_activity_2", "COLOR", "-8014", "mask_square mask_circle", "m_2", "Play time"},
            {"ACTIVITY", "rtpl_activity_3", "TEXTURE", "t6", "mask_circle mask_circle mask_circle", "m_3", "Nap time"},
    };

    /** Left, top and size of the photo slots of a design with one, two and three slots. */
    private static final int[][][] SLOTS = {
            {{150, 150, 300}},
            {{40, 200, 250}, {310, 200, 250}},
            {{40, 80, 250}, {310, 80, 250}, {175, 350, 250}},
    };

    /**
     * The shared helper. It is replaced when getInstance gets a different application context.
     */
    private static TemplateDatabase instance;
    /**
     * Always an application context, compared by identity in getInstance.
     */
    private final Context context;
    /**
     * The number of getInstance calls not yet matched by close. It is only touched under the class
     * lock, since getInstance is static synchronized and close locks on the class.
     */
    private int users;

    /**
     * Private, so instances come only from getInstance.
     */
    private TemplateDatabase(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    /** The instance of the running application; pair each call with a close(). */
    public static synchronized TemplateDatabase getInstance(Context context) {
        // Keeping the application context means the shared instance never holds a caller's
        // activity.
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new TemplateDatabase(application);
        }
        // Every call counts a user, including the call that created the instance.
        instance.users++;
        return instance;
    }

    @Override
    public void close() {
        synchronized (TemplateDatabase.class) {
            // The users > 0 test makes an unmatched close do nothing instead of pushing the count
            // below zero. For example, with two callers the count is 2; the first close leaves 1
            // and the database stays open, and the second brings it to 0 and closes it.
            if (users > 0 && --users == 0) {
                super.close();
            }
        }
    }

    /**
     * SQLiteOpenHelper calls this once, when the database file does not exist yet, inside the
     * first getReadableDatabase or getWritableDatabase call. The seed inserts therefore write
     * through the db passed in, because calling getWritableDatabase from here would be a recursive
     * open, which the helper rejects.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One column per OverlayLayer property, read back in queryTemplates.
        db.execSQL("CREATE TABLE " + TEMPLATES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT,"
                + " image_source TEXT, width INTEGER, height INTEGER, frame_id INTEGER, background_type TEXT,"
                + " background_value TEXT, texture_progress INTEGER, background_mode INTEGER, opacity INTEGER,"
                + " filter_name TEXT, filter_strength INTEGER, style_name TEXT)");
        // For SHAPE and STICKER rows owner_id is a templates id. For IMAGE rows it is the id of
        // their slot row in this same table. getTemplateImagePaths and deleteTemplate both walk
        // this two-level ownership.
        db.execSQL("CREATE TABLE " + COMPONENTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER,"
                + " type TEXT, field_type TEXT, pos_x REAL, pos_y REAL, width INTEGER, height INTEGER,"
                + " rotation REAL, y_rotation REAL, resource_path TEXT, sort_order INTEGER, color_type TEXT,"
                + " color INTEGER, hue INTEGER, opacity INTEGER, scale REAL, filter_name TEXT, filter_value INTEGER)");
        // owner_id is a templates id, and getTextInfos returns it as the TextInfo's record id.
        db.execSQL("CREATE TABLE " + TEXTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER,"
                + " type TEXT, field_type TEXT, pos_x REAL, pos_y REAL, width INTEGER, height INTEGER,"
                + " text TEXT, font_name TEXT, text_color INTEGER, text_alpha INTEGER, shadow_color INTEGER,"
                + " shadow_prog INTEGER, bg_drawable TEXT, bg_color INTEGER, bg_alpha INTEGER, rotation REAL,"
                + " gravity TEXT, sort_order INTEGER)");
        // In a fresh database the seeds get template ids 1 to 18 in SEEDS order, which is the
        // order the ORDER BY id queries return them.
        for (String[] seed : SEEDS) {
            insertSeed(db, seed);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A built-in design: its photo slots ("NotEdit" SHAPE rows, each with an IMAGE row whose empty path
     * takes a picked photo), a "NotEdit" sticker drawn onto the background and an "Edit" text.
     */
    private void insertSeed(SQLiteDatabase db, String[] seed) {
        // The design row is written first, because every component and text below needs its id as
        // owner.
        OverlayLayer design = new OverlayLayer();
        design.setCategory(seed[0]);
        design.setImageSource(seed[1]);
        design.setBackgroundType(seed[2]);
        design.setBackgroundValue(seed[3]);
        design.setTextureProgress(50);
        design.setWidth(DESIGN_WIDTH);
        design.setHeight(DESIGN_HEIGHT);
        int designId = (int) insertTemplate(design, db);

        // Mask keys are separated by single spaces, and their count selects the row of SLOTS. That
        // row only exists for one to three masks. For example, "mask_circle mask_circle" gives two
        // masks, so SLOTS[1] applies, with 250-pixel squares at (40, 200) and (310, 200).
        String[] masks = seed[4].split(" ");
        for (int i = 0; i < masks.length; i++) {
            int[] slot = SLOTS[masks.length - 1][i];
            // The slot's order is its index, so the slots come first in drawing order.
            ComponentInfo shape = seedComponent(designId, "SHAPE", masks[i], slot[0], slot[1], slot[2], i);
            // The photo row is owned by the slot row's new id, not by the design's id. It has an
            // empty path and zero position and size.
            ComponentInfo photo = seedComponent((int) insertComponentInfo(shape, db), "IMAGE", "", 0, 0, 0, 0);
            // The only seeded row set to "Edit" after seedComponent's "NotEdit".
            photo.setFieldType("Edit");
            insertComponentInfo(photo, db);
        }
        // A 120-pixel sticker at (440, 620), ordered after the slots. With two slots its order is
        // 2.
        insertComponentInfo(seedComponent(designId, "STICKER", seed[5], 440, 620, 120, masks.length), db);

        // The text row is owned by the design, sits at (60, 640) in a 360 by 100 box, and comes
        // after the sticker in order.
        TextInfo text = new TextInfo();
        text.setRecordId(designId);
        text.setType("TEXT");
        text.setText(seed[6]);
        text.setX(60);
        text.setY(640);
        text.setWidth(360);
        text.setHeight(100);
        text.setTextColor(0xff4149b6);
        text.setTextAlpha(100);
        text.setBgAlpha(255);
        text.setGravity("C");
        text.setOrder(masks.length + 1);
        saveTextInfo(text, db);
    }

    /**
     * Fields shared by every seeded component. Each is square, with its size used for both width
     * and height, "NotEdit", "colored", hue 1 and opacity 100.
     */
    private static ComponentInfo seedComponent(int ownerId, String type, String key, int x, int y, int size, int order) {
        ComponentInfo component = new ComponentInfo();
        component.setOwnerId(ownerId);
        component.setType(type);
        component.setFieldType("NotEdit");
        component.setResourcePath(key);
        component.setPosX(x);
        component.setPosY(y);
        component.setWidth(size);
        component.setHeight(size);
        component.setOrder(order);
        component.setColorType("colored");
        component.setHue(1);
        component.setOpacity(100);
        return component;
    }

    /** Designs of a category; "USER" gives the user's own designs. */
    public ArrayList<OverlayLayer> getTemplatesByCategory(String category) {
        return queryTemplates("SELECT * FROM " + TEMPLATES + " WHERE category = ? ORDER BY id", category);
    }

    /** The built-in designs with exactly count components of componentType, e.g. count photo slots. */
    public ArrayList<OverlayLayer> loadTemplates(String componentType, int count) {
        // The correlated subquery counts this design's own components of componentType. The count
        // arrives as a string because rawQuery binds every argument as text, and the CAST is
        // needed because SQLite does not treat an integer COUNT as equal to the text '2'. For
        // example, loadTemplates("SHAPE", 2) returns the six two-slot seeds. IMAGE rows are owned
        // by slots, so counting "IMAGE" here always gives 0 for a design.
        return queryTemplates("SELECT * FROM " + TEMPLATES + " WHERE category != ? AND (SELECT COUNT(*) FROM "
                        + COMPONENTS + " WHERE owner_id = " + TEMPLATES + ".id AND type = ?) = CAST(? AS INTEGER) ORDER BY id",
                "USER", componentType, String.valueOf(count));
    }

    /** The design with that id, or null. */
    public OverlayLayer getLayerById(int templateId) {
        ArrayList<OverlayLayer> layers = queryTemplates("SELECT * FROM " + TEMPLATES + " WHERE id = ?",
                String.valueOf(templateId));
        // ids are unique, so at most one row can match.
        return layers.isEmpty() ? null : layers.get(0);
    }

    public int getComponentCount(int templateId, String componentType) {
        // Counts only rows owned directly by that id. To count a slot's photos, pass the slot's id
        // with "IMAGE".
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM " + COMPONENTS
                + " WHERE owner_id = ? AND type = ?", new String[]{String.valueOf(templateId), componentType});
    }

    /** The saved photo files of a design's slots. */
    public ArrayList<String> getTemplateImagePaths(int templateId) {
        ArrayList<String> paths = new ArrayList<>();
        // The inner select finds the design's non-IMAGE rows, and the outer one takes the IMAGE
        // rows they own. Photo rows with an empty path, such as freshly seeded ones, are skipped,
        // and so are rows with a NULL path, since NULL != '' is not true. An untouched built-in
        // design therefore yields an empty list.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT resource_path FROM " + COMPONENTS
                        + " WHERE type = ? AND resource_path != ? AND owner_id IN (SELECT id FROM " + COMPONENTS
                        + " WHERE owner_id = ? AND type != ?) ORDER BY id",
                new String[]{"IMAGE", "", String.valueOf(templateId), "IMAGE"})) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /** Removes a design with its components, their photos and its texts; true if the design existed. */
    public boolean deleteTemplate(int templateId) {
        SQLiteDatabase db = getWritableDatabase();
        String id = String.valueOf(templateId);
        // All four deletes commit together, or none of them does.
        db.beginTransaction();
        try {
            // The photo rows go first, because they are found through their slot rows, which the
            // next statement deletes. In the other order the photos would no longer be reachable.
            db.delete(COMPONENTS, "type = ? AND owner_id IN (SELECT id FROM " + COMPONENTS
                    + " WHERE owner_id = ? AND type != ?)", new String[]{"IMAGE", id, "IMAGE"});
            db.delete(COMPONENTS, "owner_id = ? AND type != ?", new String[]{id, "IMAGE"});
            db.delete(TEXTS, "owner_id = ?", new String[]{id});
            int deleted = db.delete(TEMPLATES, "id = ?", new String[]{id});
            db.setTransactionSuccessful();
            // The transaction was marked successful just before this, so the finally block commits
            // it. An exception in any delete skips the mark, and endTransaction rolls everything
            // back.
            return deleted > 0;
        } finally {
            db.endTransaction();
        }
    }

    /** Texts of a design with that field type ("Edit" or "NotEdit"). */
    public ArrayList<TextInfo> getTextInfos(int designId, String fieldType) {
        ArrayList<TextInfo> texts = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + TEXTS
                + " WHERE owner_id = ? AND field_type = ? ORDER BY id", new String[]{String.valueOf(designId), fieldType})) {
            while (c.moveToNext()) {
                TextInfo text = new TextInfo();
                // The texts row's own id is not read; the record id is the owner design's id, the
                // same value saveTextInfo writes from getRecordId.
                text.setRecordId(integer(c, "owner_id"));
                text.setType(string(c, "type"));
                text.setFieldType(string(c, "field_type"));
                text.setX(real(c, "pos_x"));
                text.setY(real(c, "pos_y"));
                text.setWidth(integer(c, "width"));
                text.setHeight(integer(c, "height"));
                text.setText(string(c, "text"));
                text.setFontName(string(c, "font_name"));
                text.setTextColor(integer(c, "text_color"));
                text.setTextAlpha(integer(c, "text_alpha"));
                text.setShadowColor(integer(c, "shadow_color"));
                text.setShadowProg(integer(c, "shadow_prog"));
                text.setBgDrawable(string(c, "bg_drawable"));
                text.setBgColor(integer(c, "bg_color"));
                text.setBgAlpha(integer(c, "bg_alpha"));
                text.setRotation(real(c, "rotation"));
                text.setGravity(string(c, "gravity"));
                text.setOrder(integer(c, "sort_order"));
                texts.add(text);
            }
        }
        return texts;
    }

    /** The SHAPE and STICKER rows of a design with that field type. */
    public ArrayList<ComponentInfo> getComponentInfos(int designId, String fieldType) {
        // Excludes IMAGE rows, since those are owned by slot rows rather than the design. To get a
        // slot's photo, use getComponentsOfType with the slot's component id.
        return queryComponents("owner_id = ? AND field_type = ? AND type != ?",
                String.valueOf(designId), fieldType, "IMAGE");
    }

    /** The stickers of a design with that field type. */
    public ArrayList<ComponentInfo> getStickerInfos(int designId, String fieldType) {
        return queryComponents("owner_id = ? AND field_type = ? AND type = ?",
                String.valueOf(designId), fieldType, "STICKER");
    }

    /** Components of a type owned by a design (SHAPE, STICKER) or by a slot row (IMAGE). */
    public ArrayList<ComponentInfo> getComponentsOfType(int ownerId, String type) {
        return queryComponents("owner_id = ? AND type = ?", String.valueOf(ownerId), type);
    }

    /** Adds a design and returns its id; db is an open database to write into, or null for this one's. */
    public long insertTemplate(OverlayLayer layer, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("category", layer.getCategory());
        values.put("image_source", layer.getImageSource());
        values.put("width", layer.getWidth());
        values.put("height", layer.getHeight());
        values.put("frame_id", layer.getFrameId());
        values.put("background_type", layer.getBackgroundType());
        values.put("background_value", layer.getBackgroundValue());
        values.put("texture_progress", layer.getTextureProgress());
        values.put("background_mode", layer.getBackgroundMode());
        values.put("opacity", layer.getOpacity());
        values.put("filter_name", layer.getFilterName());
        values.put("filter_strength", layer.getFilterStrength());
        values.put("style_name", layer.getStyleName());
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        return (db != null ? db : getWritableDatabase()).insert(TEMPLATES, null, values);
    }

    /** Adds a component as a new row and returns its id; db as in insertTemplate. */
    public long insertComponentInfo(ComponentInfo component, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("owner_id", component.getOwnerId());
        values.put("type", component.getType());
        values.put("field_type", component.getFieldType());
        values.put("pos_x", component.getPosX());
        values.put("pos_y", component.getPosY());
        values.put("width", component.getWidth());
        values.put("height", component.getHeight());
        values.put("rotation", component.getRotation());
        values.put("y_rotation", component.getYRotation());
        values.put("resource_path", component.getResourcePath());
        values.put("sort_order", component.getOrder());
        values.put("color_type", component.getColorType());
        values.put("color", component.getColor());
        values.put("hue", component.getHue());
        values.put("opacity", component.getOpacity());
        values.put("scale", component.getScale());
        values.put("filter_name", component.getFilterName());
        values.put("filter_value", component.getFilterValue());
        return (db != null ? db : getWritableDatabase()).insert(COMPONENTS, null, values);
    }

    /** Adds a text and returns its id; db as in insertTemplate. */
    public long saveTextInfo(TextInfo text, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("owner_id", text.getRecordId());
        values.put("type", text.getType());
        values.put("field_type", text.getFieldType());
        values.put("pos_x", text.getX());
        values.put("pos_y", text.getY());
        values.put("width", text.getWidth());
        values.put("height", text.getHeight());
        values.put("text", text.getText());
        values.put("font_name", text.getFontName());
        values.put("text_color", text.getTextColor());
        values.put("text_alpha", text.getTextAlpha());
        values.put("shadow_color", text.getShadowColor());
        values.put("shadow_prog", text.getShadowProg());
        values.put("bg_drawable", text.getBgDrawable());
        values.put("bg_color", text.getBgColor());
        values.put("bg_alpha", text.getBgAlpha());
        values.put("rotation", text.getRotation());
        values.put("gravity", text.getGravity());
        values.put("sort_order", text.getOrder());
        return (db != null ? db : getWritableDatabase()).insert(TEXTS, null, values);
    }

    /**
     * The args fill the sql's ? placeholders in order. Results come in whatever order the sql asks
     * for; every caller here orders by id or matches a single id.
     */
    private ArrayList<OverlayLayer> queryTemplates(String sql, String... args) {
        ArrayList<OverlayLayer> layers = new ArrayList<>();
        // try-with-resources closes the cursor even when mapping throws. The database itself stays
        // open until the counted close.
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                OverlayLayer layer = new OverlayLayer();
                layer.setTemplateId(integer(c, "id"));
                layer.setCategory(string(c, "category"));
                layer.setImageSource(string(c, "image_source"));
                layer.setWidth(integer(c, "width"));
                layer.setHeight(integer(c, "height"));
                layer.setFrameId(integer(c, "frame_id"));
                layer.setBackgroundType(string(c, "background_type"));
                layer.setBackgroundValue(string(c, "background_value"));
                layer.setTextureProgress(integer(c, "texture_progress"));
                layer.setBackgroundMode(integer(c, "background_mode"));
                layer.setOpacity(integer(c, "opacity"));
                layer.setFilterName(string(c, "filter_name"));
                layer.setFilterStrength(integer(c, "filter_strength"));
                layer.setStyleName(string(c, "style_name"));
                layers.add(layer);
            }
        }
        return layers;
    }

    private ArrayList<ComponentInfo> queryComponents(String where, String... args) {
        ArrayList<ComponentInfo> components = new ArrayList<>();
        // The where text is joined into the SQL, while its values go through args. ORDER BY id
        // returns components in insertion order.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT * FROM " + COMPONENTS + " WHERE " + where
                + " ORDER BY id", args)) {
            while (c.moveToNext()) {
                ComponentInfo component = new ComponentInfo();
                component.setComponentId(integer(c, "id"));
                component.setOwnerId(integer(c, "owner_id"));
                component.setType(string(c, "type"));
                component.setFieldType(string(c, "field_type"));
                component.setPosX(real(c, "pos_x"));
                component.setPosY(real(c, "pos_y"));
                component.setWidth(integer(c, "width"));
                component.setHeight(integer(c, "height"));
                component.setRotation(real(c, "rotation"));
                component.setYRotation(real(c, "y_rotation"));
                component.setResourcePath(string(c, "resource_path"));
                component.setOrder(integer(c, "sort_order"));
                component.setColorType(string(c, "color_type"));
                component.setColor(integer(c, "color"));
                component.setHue(integer(c, "hue"));
                component.setOpacity(integer(c, "opacity"));
                component.setScale(real(c, "scale"));
                component.setFilterName(string(c, "filter_name"));
                component.setFilterValue(integer(c, "filter_value"));
                components.add(component);
            }
        }
        return components;
    }

    private static String string(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing from
        // the result, so a query that leaves out a mapped column fails at once instead of reading
        // a wrong index.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int integer(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static float real(Cursor c, String column) {
        return c.getFloat(c.getColumnIndexOrThrow(column));
    }
}
