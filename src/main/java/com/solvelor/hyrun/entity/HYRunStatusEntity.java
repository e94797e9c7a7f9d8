package com.solvelor.hyrun.entity;

/**
 * The run service's state: status "OK" when open, else a message saying why not.
 */
public class HYRunStatusEntity {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
