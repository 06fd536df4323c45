// Stand-in for the Mechat customer-service SDK: the agent serving the user.
package com.mechat.mechatlibrary.bean;

public class MCService {
}
