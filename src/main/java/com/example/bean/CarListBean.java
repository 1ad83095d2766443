/*
 * Gson model of a car list response: an int status, a message and a data array whose elements
 * become DataEntity objects. Every per-car field is held as a String, including ids, is_default
 * and currentmeters, so comparisons and arithmetic on them need explicit conversion by callers.
 * Fields are filled by name, so the JSON keys must match the underscore names exactly, and an
 * absent key leaves its field null.
 */
package com.example.bean;

import java.util.List;

public class CarListBean {

/**
 * Null when the response has no data key, which differs from the empty list an empty array
 * produces.
 */
private List<DataEntity> data;
private String message;
private int status;

public void setData(List<DataEntity> data) {
this.data = data;
}

public void setMessage(String message) {
this.message = message;
}

public void setStatus(int status) {
this.status = status;
}

public List<DataEntity> getData() {
return data;
}

public String getMessage() {
return message;
}

public int getStatus() {
return status;
}

/**
 * Declared as a non-static inner class, so each instance is tied to an enclosing CarListBean. Code
 * outside this class must build one through an outer instance, as outer.new DataEntity().
 */
public class DataEntity {

private String birthday;
private String car_photo;
private String car_type_id;
private String currentmeters;
private String type_name;
private String brand_name;
/**
 * Kept as text, so testing it means comparing strings rather than reading a boolean.
 */
private String is_default;
private String car_brand_id;
private String car_vin;
private String car_series_id;
private String series_name;
private String vin_image;
private String car_id;

public void setBirthday(String birthday) {
this.birthday = birthday;
}

public void setCar_photo(String car_photo) {
this.car_photo = car_photo;
}

public void setCar_type_id(String car_type_id) {
this.car_type_id = car_type_id;
}

public void setCurrentmeters(String currentmeters) {
this.currentmeters = currentmeters;
}

public void setType_name(String type_name) {
this.type_name = type_name;
}

public void setBrand_name(String brand_name) {
this.brand_name = brand_name;
}

public void setIs_default(String is_default) {
this.is_default = is_default;
}

public void setCar_brand_id(String car_brand_id) {
this.car_brand_id = car_brand_id;
}

public void setCar_vin(String car_vin) {
this.car_vin = car_vin;
}

public void setCar_series_id(String car_series_id) {
this.car_series_id = car_series_id;
}

public void setSeries_name(String series_name) {
this.series_name = series_name;
}

public void setVin_image(String vin_image) {
this.vin_image = vin_image;
}

public void setCar_id(String car_id) {
this.car_id = car_id;
}

public String getBirthday() {
return birthday;
}

public String getCar_photo() {
return car_photo;
}

public String getCar_type_id() {
return car_type_id;
}

public String getCurrentmeters() {
return currentmeters;
}

public String getType_name() {
return type_name;
}

public String getBrand_name() {
return brand_name;
}

public String getIs_default() {
return is_default;
}

public String getCar_brand_id() {
return car_brand_id;
}

public String getCar_vin() {
return car_vin;
}

public String getCar_series_id() {
return car_series_id;
}

public String getSeries_name() {
return series_name;
}

public String getVin_image() {
return vin_image;
}

public String getCar_id() {
return car_id;
}
}
}
