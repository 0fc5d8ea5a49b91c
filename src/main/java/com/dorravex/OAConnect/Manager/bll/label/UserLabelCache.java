/*
 * Stores the user's chosen label path, up to three levels of ids plus the matching LabelModel
 * objects, as one JSON string in MainPrefs. Writers either save a prepared UserLabelModel or build
 * one from ids through saveUserLabelLevels, which checks the ids against the tree held by
 * NetLabelCache. userLabelToJson and parseUserLabel convert between model and string, and
 * getUserLabel parses the stored string and fills in missing models from NetLabelCache. Reads and
 * writes are serialized on LOCK, and code holding it may take NetLabelCache's lock inside, so the
 * order is this lock first, then that one.
 */
package com.dorravex.OAConnect.Manager.bll.label;

import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.label.LabelJsonCodec;
import com.dorravex.OAConnect.Model.industry.LabelModel;
import com.dorravex.OAConnect.Model.industry.UserLabelModel;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class UserLabelCache {
    /**
     * Preference key for the stored user label; data saved under any other key is not read.
     */
    private final static String USER_LABEL_KEY = "user_label_tag2.7.5";
    private static final byte[] LOCK = new byte[0];
    /**
     * JSON member names for the three serialized label models, written by userLabelToJson and read
     * by parseUserLabel.
     */
    public static final String LEVEL1_MODEL_KEY = "level1_model";
    public static final String LEVEL2_MODEL_KEY = "level2_model";
    public static final String LEVEL3_MODEL_KEY = "level3_model";


    /**
     * 获取用户行业标签的json的String
     */
    public static String getUserLabelJson() {
        return MainPrefs.getString(USER_LABEL_KEY, "");
    }

    /**
     * Replaces the whole stored label; if serialization throws, an empty string is stored, which
     * getUserLabel later turns into an empty UserLabelModel.
     */
    public static void saveUserLabel(UserLabelModel labelModel) {
        synchronized (LOCK) {
            String json = userLabelToJson(labelModel);
            MainPrefs.putString(USER_LABEL_KEY, json);
        }
    }

    /**
     * Writes only when the ids form a complete path in the cached tree: level1 must exist, level2
     * must be one of its children (or 0 when it has none), and level3 follows the same rule under
     * level2. Example: 3/5/0 is saved when 5 is a child of 3 and has no children, while 3/0/0 is
     * dropped when 3 has children. Any rejected input leaves the stored label unchanged.
     */
    public static void saveUserLabelLevels(int level1, int level2, int level3) {
        synchronized (LOCK) {
            if (level1 > 0) {
                LabelModel labelModel1 = NetLabelCache.findLevel1Model(level1);
                if (labelModel1 != null) {
                    LabelModel labelModel2 = null;
                    LabelModel labelModel3 = null;
                    boolean canSave = true;
                    UserLabelModel userLabelModel = new UserLabelModel();
                    userLabelModel.setLevel1(level1);
                    userLabelModel.setLevel2(level2);
                    userLabelModel.setLevel3(level3);
                    userLabelModel.setLevel1_model(labelModel1);
                    // Level 0 means no selection, which is accepted only when the level above is a
                    // leaf.
                    if (level2 == 0) {
                        if (labelModel1.getChildren().size() > 0) {
                            canSave = false;
                        }

                    } else {
                        labelModel2 = NetLabelCache.findLevel2Model(labelModel1, level2);
                        if (labelModel2 != null) {
                            userLabelModel.setLevel2_model(labelModel2);
                        } else {
                            canSave = false;
                        }
                    }

                    if (labelModel2 != null) {
                        if (level3 == 0) {
                            if (labelModel2.getChildren().size() > 0) {
                                canSave = false;
                            }
                        } else {
                            labelModel3 = NetLabelCache.findLevel2Model(labelModel2, level3);
                            if (labelModel3 != null) {
                                userLabelModel.setLevel3_model(labelModel3);
                            } else {
                                canSave = false;
                            }
                        }

                    } else {
                        // Without a level-2 model, no level 3 may be set.
                        if (level3 > 0) {
                            canSave = false;
                        }
                    }

                    if (canSave) {
                        String json = userLabelToJson(userLabelModel);
                        MainPrefs.putString(USER_LABEL_KEY, json);
                    }
                }
            }
        }
    }

    /**
     * 将某个行业标签的图标更换
     *
     * @param productsName 产品的名称
     * @param iconSelect   产品选中的图标
     * @param iconUnselect 没有选中的图标
     */
    public static void updateSelectedLabel(String productsName, String iconSelect, String iconUnselect) {

        // Edits the deepest level whose id is positive and whose model exists, falling back to
        // level 1; the label is saved again even if no model was edited.
        synchronized (LOCK) {
            UserLabelModel userLabelModel = getUserLabel();
            LabelModel temp = null;
            if (userLabelModel.getLevel3() > 0 && userLabelModel.getLevel3_model() != null) {
                temp = userLabelModel.getLevel3_model();
                if (temp != null) {
                    temp.setIconSelect(iconSelect);
                    temp.setIconUnselect(iconUnselect);
                    temp.setProduct(productsName);
                    userLabelModel.setLevel3_model(temp);
                }
            } else if (userLabelModel.getLevel2() > 0 && userLabelModel.getLevel2_model() != null) {
                temp = userLabelModel.getLevel2_model();
                if (temp != null) {
                    temp.setIconSelect(iconSelect);
                    temp.setIconUnselect(iconUnselect);
                    temp.setProduct(productsName);
                    userLabelModel.setLevel2_model(temp);
                }
            } else {
                temp = userLabelModel.getLevel1_model();
                if (temp != null) {
                    temp.setIconSelect(iconSelect);
                    temp.setIconUnselect(iconUnselect);
                    temp.setProduct(productsName);
                    userLabelModel.setLevel1_model(temp);
                }
            }

            // saveUserLabel takes LOCK again; Java monitors are reentrant, so this nested call
            // does not block.
            saveUserLabel(userLabelModel);
        }

    }




    /**
     * 获取用户标签model
     */
    public static UserLabelModel getUserLabel() {
        // Never returns null: an empty string, or one that fails to parse as a JSON object, yields
        // an empty UserLabelModel.
        synchronized (LOCK) {
            UserLabelModel labelModel = parseUserLabel(getUserLabelJson());
            if (labelModel != null) {
                LabelModel label1 = null;
                LabelModel label2 = null;
                LabelModel label3 = null;
                // Only ids without a stored model are looked up in NetLabelCache.
                if (labelModel.getLevel1() > 0 && labelModel.getLevel1_model() == null) {
                    LabelModel temp = NetLabelCache.findLevel1Model(labelModel.getLevel1());
                    if (temp != null) {
                        label1 = temp;
                        labelModel.setLevel1_model(label1);
                    }
                }

                if (labelModel.getLevel2() > 0 && labelModel.getLevel2_model() == null) {
                    // label1 is set only when this call looked up level 1. When the level-1 model
                    // came from storage, label1 stays null and findLevel2Model returns null, so
                    // level 2 stays unresolved. Level 3 depends on label2 in the same way.
                    LabelModel temp = NetLabelCache.findLevel2Model(label1, labelModel.getLevel2());
                    if (temp != null) {
                        label2 = temp;
                        labelModel.setLevel2_model(label2);
                    }
                }

                if (labelModel.getLevel3() > 0 && labelModel.getLevel3_model() == null) {
                    LabelModel temp = NetLabelCache.findLevel2Model(label2, labelModel.getLevel3());
                    if (temp != null) {
                        label3 = temp;
                        labelModel.setLevel3_model(label3);
                    }
                }
            }

            if (labelModel == null) {
                labelModel = new UserLabelModel();
            }

            return labelModel;
        }

    }

    /**
     * 将用户标签转换成json串
     */
    public static String userLabelToJson(UserLabelModel labelModel) {
        // Returns an empty string if anything throws, including when the argument is null.
        String jsonStr = "";
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("level1", labelModel.getLevel1());
            jsonObject.addProperty("level2", labelModel.getLevel2());
            jsonObject.addProperty("level3", labelModel.getLevel3());

            LabelModel labelModel1 = null;
            LabelModel labelModel2 = null;
            LabelModel labelModel3 = null;

            // Level ids are always written, but a model is written only when its id is positive
            // and the model is set, so a level of 0 never carries a model.
            if (labelModel.getLevel1() > 0) {
                labelModel1 = labelModel.getLevel1_model();
                if (labelModel1 != null) {
                    jsonObject.add(LEVEL1_MODEL_KEY, LabelJsonCodec.toJson(labelModel1));
                }
            }

            if (labelModel.getLevel2() > 0) {
                labelModel2 = labelModel.getLevel2_model();
                if (labelModel2 != null) {
                    jsonObject.add(LEVEL2_MODEL_KEY, LabelJsonCodec.toJson(labelModel2));
                }
            }

            if (labelModel.getLevel3() > 0) {
                labelModel3 = labelModel.getLevel3_model();
                if (labelModel3 != null) {
                    jsonObject.add(LEVEL3_MODEL_KEY, LabelJsonCodec.toJson(labelModel3));
                }
            }


            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }


    /**
     * 将字符串转换成用户行业标签model
     */
    public static UserLabelModel parseUserLabel(String data) {
        // Returns null for an empty string or for text that is not a JSON object; if a later field
        // fails to convert, the partly filled model is returned.
        UserLabelModel labelModel = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                labelModel = new UserLabelModel();
                // Absent keys leave the UserLabelModel's own defaults in place.
                if (jsonObject.has("level1")) {
                    labelModel.setLevel1(jsonObject.get("level1").getAsInt());
                }
                if (jsonObject.has("level2")) {
                    labelModel.setLevel2(jsonObject.get("level2").getAsInt());
                }
                if (jsonObject.has("level3")) {
                    labelModel.setLevel3(jsonObject.get("level3").getAsInt());
                }

                if (jsonObject.has(LEVEL1_MODEL_KEY)) {
                    LabelModel labelModel1 = LabelJsonCodec.fromJson(jsonObject.get(LEVEL1_MODEL_KEY).getAsJsonObject());
                    labelModel.setLevel1_model(labelModel1);
                }

                if (jsonObject.has(LEVEL2_MODEL_KEY)) {
                    LabelModel labelModel2 = LabelJsonCodec.fromJson(jsonObject.get(LEVEL2_MODEL_KEY).getAsJsonObject());
                    labelModel.setLevel2_model(labelModel2);
                }

                if (jsonObject.has(LEVEL3_MODEL_KEY)) {
                    LabelModel labelModel3 = LabelJsonCodec.fromJson(jsonObject.get(LEVEL3_MODEL_KEY).getAsJsonObject());
                    labelModel.setLevel3_model(labelModel3);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return labelModel;
    }


}
