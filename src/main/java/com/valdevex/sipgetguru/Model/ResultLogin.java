package com.valdevex.sipgetguru.Model;

/**
 * One element of the login request's response list. Nothing reads its members yet.
 */
public class ResultLogin {
}
