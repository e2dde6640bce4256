/*
 * A static store of name arrays for backgrounds, textures and sticker sets, plus two asset fonts
 * loaded lazily and shared. Each get…Typeface call loads its font through the matching load…Font
 * method only while its field is null, then returns that same object. release() nulls both fields
 * so the next get reads the asset again. All fields are public or private statics that are not
 * final, so every caller shares one copy and any write to an array or scale value is seen
 * everywhere.
 */
package app.styleable;

import android.app.Activity;
import android.graphics.Typeface;

public class FontUtils {
    /**
     * Holds b0 to b66 once each, 67 entries, in the order b0, b61 to b66, b1, b2, b31 to b60, b3
     * to b30. So b1 is at index 7 and b3 at index 39, and only b0 sits at the index matching its
     * number.
     */
    public static String[] backgroundNames = {"b0", "b61", "b62", "b63", "b64", "b65", "b66", "b1", "b2", "b31", "b32", "b33", "b34", "b35", "b36", "b37", "b38", "b39", "b40", "b41", "b42", "b43", "b44", "b45", "b46", "b47", "b48", "b49", "b50", "b51", "b52", "b53", "b54", "b55", "b56", "b57", "b58", "b59", "b60", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10", "b11", "b12", "b13", "b14", "b15", "b16", "b17", "b18", "b19", "b20", "b21", "b22", "b23", "b24", "b25", "b26", "b27", "b28", "b29", "b30"};
    /**
     * Holds t1 to t59 once each, 59 entries, with t35 placed after t2. These keys have no
     * underscore, so "t1" is a different string from "t_1" in babyToyStickers.
     */
    public static String[] textureNames = {"t31", "t32", "t33", "t34", "t36", "t37", "t38", "t39", "t40", "t41", "t42", "t43", "t44", "t45", "t46", "t47", "t48", "t49", "t50", "t51", "t52", "t53", "t54", "t55", "t56", "t57", "t58", "t59", "t1", "t2", "t35", "t3", "t4", "t5", "t6", "t7", "t8", "t9", "t10", "t11", "t12", "t13", "t14", "t15", "t16", "t17", "t18", "t19", "t20", "t21", "t22", "t23", "t24", "t25", "t26", "t27", "t28", "t29", "t30"};
    /**
     * 17 entries in order, so index i holds r_(i + 1); index 16 is r_17.
     */
    public static String[] ribbonStickers = {"r_1", "r_2", "r_3", "r_4", "r_5", "r_6", "r_7", "r_8", "r_9", "r_10", "r_11", "r_12", "r_13", "r_14", "r_15", "r_16", "r_17"};
    /**
     * 32 entries in order; the last valid index is 31.
     */
    public static String[] decorationStickers = {"f_1", "f_2", "f_3", "f_4", "f_5", "f_6", "f_7", "f_8", "f_9", "f_10", "f_11", "f_12", "f_13", "f_14", "f_15", "f_16", "f_17", "f_18", "f_19", "f_20", "f_21", "f_22", "f_23", "f_24", "f_25", "f_26", "f_27", "f_28", "f_29", "f_30", "f_31", "f_32"};
    /**
     * 19 entries in order, a_1 at index 0 through a_19 at index 18.
     */
    public static String[] animalStickers = {"a_1", "a_2", "a_3", "a_4", "a_5", "a_6", "a_7", "a_8", "a_9", "a_10", "a_11", "a_12", "a_13", "a_14", "a_15", "a_16", "a_17", "a_18", "a_19"};
    /**
     * 44 entries in order; the dt_ prefix differs from dueWeekStickers' d_ only from the second
     * character.
     */
    public static String[] dateStickers = {"dt_1", "dt_2", "dt_3", "dt_4", "dt_5", "dt_6", "dt_7", "dt_8", "dt_9", "dt_10", "dt_11", "dt_12", "dt_13", "dt_14", "dt_15", "dt_16", "dt_17", "dt_18", "dt_19", "dt_20", "dt_21", "dt_22", "dt_23", "dt_24", "dt_25", "dt_26", "dt_27", "dt_28", "dt_29", "dt_30", "dt_31", "dt_32", "dt_33", "dt_34", "dt_35", "dt_36", "dt_37", "dt_38", "dt_39", "dt_40", "dt_41", "dt_42", "dt_43", "dt_44"};
    /**
     * 105 entries in order, wo_1 at index 0 up to wo_105 at index 104.
     */
    public static String[] wordStickers = {"wo_1", "wo_2", "wo_3", "wo_4", "wo_5", "wo_6", "wo_7", "wo_8", "wo_9", "wo_10", "wo_11", "wo_12", "wo_13", "wo_14", "wo_15", "wo_16", "wo_17", "wo_18", "wo_19", "wo_20", "wo_21", "wo_22", "wo_23", "wo_24", "wo_25", "wo_26", "wo_27", "wo_28", "wo_29", "wo_30", "wo_31", "wo_32", "wo_33", "wo_34", "wo_35", "wo_36", "wo_37", "wo_38", "wo_39", "wo_40", "wo_41", "wo_42", "wo_43", "wo_44", "wo_45", "wo_46", "wo_47", "wo_48", "wo_49", "wo_50", "wo_51", "wo_52", "wo_53", "wo_54", "wo_55", "wo_56", "wo_57", "wo_58", "wo_59", "wo_60", "wo_61", "wo_62", "wo_63", "wo_64", "wo_65", "wo_66", "wo_67", "wo_68", "wo_69", "wo_70", "wo_71", "wo_72", "wo_73", "wo_74", "wo_75", "wo_76", "wo_77", "wo_78", "wo_79", "wo_80", "wo_81", "wo_82", "wo_83", "wo_84", "wo_85", "wo_86", "wo_87", "wo_88", "wo_89", "wo_90", "wo_91", "wo_92", "wo_93", "wo_94", "wo_95", "wo_96", "wo_97", "wo_98", "wo_99", "wo_100", "wo_101", "wo_102", "wo_103", "wo_104", "wo_105"};
    /**
     * 15 entries in order.
     */
    public static String[] loveStickers = {"l_1", "l_2", "l_3", "l_4", "l_5", "l_6", "l_7", "l_8", "l_9", "l_10", "l_11", "l_12", "l_13", "l_14", "l_15"};
    /**
     * 20 entries in order, md_1 at index 0 to md_20 at index 19.
     */
    public static String[] momDadStickers = {"md_1", "md_2", "md_3", "md_4", "md_5", "md_6", "md_7", "md_8", "md_9", "md_10", "md_11", "md_12", "md_13", "md_14", "md_15", "md_16", "md_17", "md_18", "md_19", "md_20"};
    /**
     * 29 entries in order, n_1 at index 0 to n_29 at index 28.
     */
    public static String[] natureStickers = {"n_1", "n_2", "n_3", "n_4", "n_5", "n_6", "n_7", "n_8", "n_9", "n_10", "n_11", "n_12", "n_13", "n_14", "n_15", "n_16", "n_17", "n_18", "n_19", "n_20", "n_21", "n_22", "n_23", "n_24", "n_25", "n_26", "n_27", "n_28", "n_29"};
    public static String[] momHeartStickers = {"mh_1", "mh_2", "mh_3", "mh_4", "mh_5", "mh_6", "mh_7", "mh_8", "mh_9", "mh_10", "mh_11", "mh_12", "mh_13", "mh_14", "mh_15"};
    /**
     * 30 entries in order with no underscore, so a name built as "es_" plus a number matches
     * nothing here.
     */
    public static String[] easterStickers = {"es1", "es2", "es3", "es4", "es5", "es6", "es7", "es8", "es9", "es10", "es11", "es12", "es13", "es14", "es15", "es16", "es17", "es18", "es19", "es20", "es21", "es22", "es23", "es24", "es25", "es26", "es27", "es28", "es29", "es30"};
    /**
     * This array and several below (e, g, h, i, k, co, m, p, u) start mid-range and wrap back to
     * 1. For example, cartoonStickers holds k_21 at index 0 and k_1 at index 17, so position and
     * suffix differ.
     */
    public static String[] dueWeekStickers = {"d_10", "d_11", "d_12", "d_13", "d_14", "d_15", "d_16", "d_17", "d_18", "d_1", "d_2", "d_3", "d_4", "d_5", "d_6", "d_7", "d_8", "d_9", "d_19", "d_20", "d_21", "d_22", "d_23", "d_24", "d_25", "d_26", "d_27", "d_28"};
    /**
     * 22 entries: e_5 to e_10, then e_1 to e_4, then e_11 to e_22. So e_1 is at index 6, and from
     * index 10 on, index i holds e_(i + 1) again.
     */
    public static String[] everydayStickers = {"e_5", "e_6", "e_7", "e_8", "e_9", "e_10", "e_1", "e_2", "e_3", "e_4", "e_11", "e_12", "e_13", "e_14", "e_15", "e_16", "e_17", "e_18", "e_19", "e_20", "e_21", "e_22"};
    /**
     * Underscored keys: "b_1" is a different string from "b1" in backgroundNames, so the two arrays
     * cannot stand in for each other.
     */
    public static String[] birthStickers = {"b_1", "b_2", "b_3", "b_4", "b_5", "b_6", "b_7", "b_8", "b_9", "b_10", "b_11", "b_12", "b_13", "b_14", "b_15", "b_16", "b_17", "b_18", "b_19", "b_20", "b_21", "b_22", "b_23", "b_24", "b_25", "b_26", "b_27", "b_28", "b_29", "b_30", "b_31", "b_32", "b_33", "b_34", "b_35", "b_36", "b_37", "b_38", "b_39", "b_40", "b_41", "b_42", "b_43", "b_44", "b_45", "b_46", "b_47", "b_48", "b_49", "b_50", "b_51", "b_52", "b_53", "b_54", "b_55", "b_56", "b_57", "b_58", "b_59", "b_60", "b_61", "b_62", "b_63", "b_64", "b_65", "b_66", "b_67", "b_68", "b_69", "b_70", "b_71", "b_72", "b_73", "b_74", "b_75", "b_76", "b_77", "b_78", "b_79", "b_80", "b_81", "b_82", "b_83", "b_84", "b_85", "b_86", "b_87", "b_88", "b_89", "b_90", "b_91", "b_92", "b_93", "b_94", "b_95", "b_96", "b_97", "b_98", "b_99"};
    /**
     * 56 entries: g_31 to g_56 at indices 0 to 25, then g_1 to g_30, so g_1 is at index 26.
     */
    public static String[] sportStickers = {"g_31", "g_32", "g_33", "g_34", "g_35", "g_36", "g_37", "g_38", "g_39", "g_40", "g_41", "g_42", "g_43", "g_44", "g_45", "g_46", "g_47", "g_48", "g_49", "g_50", "g_51", "g_52", "g_53", "g_54", "g_55", "g_56", "g_1", "g_2", "g_3", "g_4", "g_5", "g_6", "g_7", "g_8", "g_9", "g_10", "g_11", "g_12", "g_13", "g_14", "g_15", "g_16", "g_17", "g_18", "g_19", "g_20", "g_21", "g_22", "g_23", "g_24", "g_25", "g_26", "g_27", "g_28", "g_29", "g_30"};
    /**
     * 16 entries; h_10 to h_16 fill indices 0 to 6, and h_1 starts at index 7.
     */
    public static String[] whiteStickers = {"h_10", "h_11", "h_12", "h_13", "h_14", "h_15", "h_16", "h_1", "h_2", "h_3", "h_4", "h_5", "h_6", "h_7", "h_8", "h_9"};
    /**
     * 17 entries; i_10 to i_17 fill indices 0 to 7, and i_1 starts at index 8.
     */
    public static String[] circleStickers = {"i_10", "i_11", "i_12", "i_13", "i_14", "i_15", "i_16", "i_17", "i_1", "i_2", "i_3", "i_4", "i_5", "i_6", "i_7", "i_8", "i_9"};
    /**
     * 37 entries, k_1 to k_37 once each, ending with k_20 at index 36.
     */
    public static String[] cartoonStickers = {"k_21", "k_22", "k_23", "k_24", "k_25", "k_26", "k_27", "k_28", "k_29", "k_30", "k_31", "k_32", "k_33", "k_34", "k_35", "k_36", "k_37", "k_1", "k_2", "k_3", "k_4", "k_5", "k_6", "k_7", "k_8", "k_9", "k_10", "k_11", "k_12", "k_13", "k_14", "k_15", "k_16", "k_17", "k_18", "k_19", "k_20"};
    /**
     * 12 entries; co_1 sits at index 7, after co_6 to co_12.
     */
    public static String[] collegeStickers = {"co_6", "co_7", "co_8", "co_9", "co_10", "co_11", "co_12", "co_1", "co_2", "co_3", "co_4", "co_5"};
    /**
     * 18 entries split evenly: m_10 to m_18 at indices 0 to 8, and m_1 to m_9 at 9 to 17.
     */
    public static String[] musicStickers = {"m_10", "m_11", "m_12", "m_13", "m_14", "m_15", "m_16", "m_17", "m_18", "m_1", "m_2", "m_3", "m_4", "m_5", "m_6", "m_7", "m_8", "m_9"};
    /**
     * 16 entries; p_1 starts at index 7.
     */
    public static String[] partyStickers = {"p_10", "p_11", "p_12", "p_13", "p_14", "p_15", "p_16", "p_1", "p_2", "p_3", "p_4", "p_5", "p_6", "p_7", "p_8", "p_9"};
    /**
     * 10 entries, q_1 to q_10 once each, with only two out of place: index 6 holds q_10 and index
     * 9 holds q_7.
     */
    public static String[] momTextStickers = {"q_1", "q_2", "q_3", "q_4", "q_5", "q_6", "q_10", "q_8", "q_9", "q_7"};
    /**
     * 36 entries in order, s_1 at index 0 to s_36 at index 35.
     */
    public static String[] starStickers = {"s_1", "s_2", "s_3", "s_4", "s_5", "s_6", "s_7", "s_8", "s_9", "s_10", "s_11", "s_12", "s_13", "s_14", "s_15", "s_16", "s_17", "s_18", "s_19", "s_20", "s_21", "s_22", "s_23", "s_24", "s_25", "s_26", "s_27", "s_28", "s_29", "s_30", "s_31", "s_32", "s_33", "s_34", "s_35", "s_36"};
    /**
     * 117 entries in order, t_1 at index 0 to t_117 at index 116; no array here has more.
     */
    public static String[] babyToyStickers = {"t_1", "t_2", "t_3", "t_4", "t_5", "t_6", "t_7", "t_8", "t_9", "t_10", "t_11", "t_12", "t_13", "t_14", "t_15", "t_16", "t_17", "t_18", "t_19", "t_20", "t_21", "t_22", "t_23", "t_24", "t_25", "t_26", "t_27", "t_28", "t_29", "t_30", "t_31", "t_32", "t_33", "t_34", "t_35", "t_36", "t_37", "t_38", "t_39", "t_40", "t_41", "t_42", "t_43", "t_44", "t_45", "t_46", "t_47", "t_48", "t_49", "t_50", "t_51", "t_52", "t_53", "t_54", "t_55", "t_56", "t_57", "t_58", "t_59", "t_60", "t_61", "t_62", "t_63", "t_64", "t_65", "t_66", "t_67", "t_68", "t_69", "t_70", "t_71", "t_72", "t_73", "t_74", "t_75", "t_76", "t_77", "t_78", "t_79", "t_80", "t_81", "t_82", "t_83", "t_84", "t_85", "t_86", "t_87", "t_88", "t_89", "t_90", "t_91", "t_92", "t_93", "t_94", "t_95", "t_96", "t_97", "t_98", "t_99", "t_100", "t_101", "t_102", "t_103", "t_104", "t_105", "t_106", "t_107", "t_108", "t_109", "t_110", "t_111", "t_112", "t_113", "t_114", "t_115", "t_116", "t_117"};
    /**
     * 42 entries: u_13 to u_42 at indices 0 to 29, then u_1 to u_12, so u_1 is at index 30.
     */
    public static String[] wowStickers = {"u_13", "u_14", "u_15", "u_16", "u_17", "u_18", "u_19", "u_20", "u_21", "u_22", "u_23", "u_24", "u_25", "u_26", "u_27", "u_28", "u_29", "u_30", "u_31", "u_32", "u_33", "u_34", "u_35", "u_36", "u_37", "u_38", "u_39", "u_40", "u_41", "u_42", "u_1", "u_2", "u_3", "u_4", "u_5", "u_6", "u_7", "u_8", "u_9", "u_10", "u_11", "u_12"};
    /**
     * Holds sh1 to sh116 once each, 116 entries, in this order: sh1 to sh16 at indices 0 to 15,
     * sh75 to sh94 at 16 to 35, sh17 to sh74 at 36 to 93, sh96 to sh116 at 94 to 114, and sh95
     * last at index 115.
     */
    public static String[] shapeStickers = {"sh1", "sh2", "sh3", "sh4", "sh5", "sh6", "sh7", "sh8", "sh9", "sh10", "sh11", "sh12", "sh13", "sh14", "sh15", "sh16", "sh75", "sh76", "sh77", "sh78", "sh79", "sh80", "sh81", "sh82", "sh83", "sh84", "sh85", "sh86", "sh87", "sh88", "sh89", "sh90", "sh91", "sh92", "sh93", "sh94", "sh17", "sh18", "sh19", "sh20", "sh21", "sh22", "sh23", "sh24", "sh25", "sh26", "sh27", "sh28", "sh29", "sh30", "sh31", "sh32", "sh33", "sh34", "sh35", "sh36", "sh37", "sh38", "sh39", "sh40", "sh41", "sh42", "sh43", "sh44", "sh45", "sh46", "sh47", "sh48", "sh49", "sh50", "sh51", "sh52", "sh53", "sh54", "sh55", "sh56", "sh57", "sh58", "sh59", "sh60", "sh61", "sh62", "sh63", "sh64", "sh65", "sh66", "sh67", "sh68", "sh69", "sh70", "sh71", "sh72", "sh73", "sh74", "sh96", "sh97", "sh98", "sh99", "sh100", "sh101", "sh102", "sh103", "sh104", "sh105", "sh106", "sh107", "sh108", "sh109", "sh110", "sh111", "sh112", "sh113", "sh114", "sh115", "sh116", "sh95"};


    /**
     * Both scales start at 1.0f and are shared statics, so one write changes them for every
     * reader.
     */
    public static float fontScaleX = 1.0f;
    public static float fontScaleY = 1.0f;
    /**
     * Runs pending finalizers before requesting collection. System.gc() is shorthand for
     * Runtime.getRuntime().gc(), and the VM may treat either call as only a hint.
     */
    public static void forceGc() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Reads the asset and builds a new Typeface on every call; getBoldTypeface is the cached path.
     * The asset name, including the upper-case .TTF, must match the file exactly.
     */
    public static Typeface loadFamigFont(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "Famig.TTF");
    }
    /**
     * Also builds a new object per call; getRegularTypeface caches it.
     */
    public static Typeface loadArlFont(Activity activity) {
        return Typeface.createFromAsset(activity.getAssets(), "ARLRDBD.ttf");
    }

    /**
     * Null means the font is not loaded yet or was cleared by release().
     */
    private static Typeface boldTypeface;
    private static Typeface regularTypeface;

    /** The header font (Famig.TTF), loaded once and kept until release(). */
    public static Typeface getBoldTypeface(Activity activity) {
        // The activity is used only for this first load; later calls ignore it, even if it is a
        // different activity.
        if (boldTypeface == null) {
            boldTypeface = loadFamigFont(activity);
        }
        return boldTypeface;
    }

    /** The body font (ARLRDBD.ttf), loaded once and kept until release(). */
    public static Typeface getRegularTypeface(Activity activity) {
        // Checks only regularTypeface, so the two fonts load and cache independently of each
        // other.
        if (regularTypeface == null) {
            regularTypeface = loadArlFont(activity);
        }
        return regularTypeface;
    }

    /** Drops the cached typefaces; the getters load them again when next called. */
    public static void release() {
        // Only the fields are cleared; Typeface objects already returned stay valid for whoever
        // holds them.
        boldTypeface = null;
        regularTypeface = null;
    }
}
