// Stand-in for the UserVoice SDK (the feedback desk can't be had here): the site and the user
// that the contact form is for.
package com.uservoice.uservoicesdk;

public class Config {
    final String site;
    String userName;
    String email;

    public Config(String site) {
        this.site = site;
    }

    public void identifyUser(String id, String name, String email) {
        this.userName = name;
        this.email = email;
    }
}
