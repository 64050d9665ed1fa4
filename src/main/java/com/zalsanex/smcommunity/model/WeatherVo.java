/*
 * Read-only pair of weather strings; the temperature is kept as text, not as a number.
 */
package com.zalsanex.smcommunity.model;

/**
 * 天气
 */
public class WeatherVo {

    private String temperature;
    private String weather;

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
