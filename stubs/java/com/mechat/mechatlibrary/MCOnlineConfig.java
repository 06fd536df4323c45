// Stand-in for the Mechat customer-service SDK: the settings of going online.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {
}
