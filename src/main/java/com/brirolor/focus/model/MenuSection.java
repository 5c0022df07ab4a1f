package com.brirolor.focus.model;

/**
 * A menu section of the session: its title and its link, a path on the service host.
 */
public class MenuSection {
    public final String name;
    public final String link;

    public MenuSection(String name, String link) {
        this.name = name;
        this.link = link;
    }
}
