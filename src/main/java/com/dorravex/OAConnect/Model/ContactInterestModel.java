package com.dorravex.OAConnect.Model;

/**
 * A user the server suggests as a contact of interest (a row of the interest table): the user's
 * id, name and icon, and whether the user is ticked in the suggestion dialog.
 */
public class ContactInterestModel {

    private int id;
    private String userId;
    private String userName;
    private String userIcon;
    private boolean userSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public boolean isUserSelected() {
        return userSelected;
    }

    public void setUserSelected(boolean userSelected) {
        this.userSelected = userSelected;
    }
}
