// Stand-in for com.ldtteam.structurize.config.ClientConfiguration (Structurize).
package com.ldtteam.structurize.config;

public class ClientConfiguration {
}
