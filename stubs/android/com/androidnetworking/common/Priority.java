// Stand-in for Fast Android Networking (not served here): request priorities.
package com.androidnetworking.common;

public enum Priority {
    IMMEDIATE
}
