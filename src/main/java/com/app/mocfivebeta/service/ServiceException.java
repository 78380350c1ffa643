package com.app.mocfivebeta.service;

/**
 * Raised when the SIP service cannot do what was asked.
 */
public class ServiceException extends Exception {
}
