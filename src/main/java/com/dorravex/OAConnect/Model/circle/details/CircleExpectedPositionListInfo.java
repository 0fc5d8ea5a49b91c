package com.dorravex.OAConnect.Model.circle.details;

import java.io.Serializable;
import java.util.List;

/**
 * The job position catalogue ("infos"): position types, each with its positions as "children".
 * A type without children is itself the position chosen.
 */
public class CircleExpectedPositionListInfo {

    private List<CircleExpectedPositionTypeInfo> infos;

    public List<CircleExpectedPositionTypeInfo> getInfos() {
        return infos;
    }

    public static class CircleExpectedPositionTypeInfo implements Serializable {
        private int id;
        private String name;
        private List<CircleExpectedPositionInfo> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<CircleExpectedPositionInfo> getChildren() {
            return children;
        }
    }

    public static class CircleExpectedPositionInfo implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
