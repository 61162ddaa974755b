/*
 * Stores a named API definition as a Model with a type, description, caller and a JSON
 * configuration. The arrays in that configuration drive hasJsonValue, isClientIpAllowed and
 * canAccessDoc, all of which read it through getJson.
 */
package com.zensario.api.domain;

import com.zensario.base.AppHelper;
import com.zensario.base.domain.User;
import com.zensario.base.domain.Users;
import com.zensario.book.domain.DocumentTarget;
import com.zensario.json.JsonArray;
import com.zensario.json.JsonNode;
import com.zensario.json.JsonObject;
import com.zensario.model.Model;
import com.zensario.model.ModelDao;

import org.apache.commons.lang3.StringUtils;

public class Api extends Model {
   private static final long serialVersionUID = 3148603541871420757L;
   private String name;
   private ApiType type;
   private String description;
   private String caller;
   private JsonObject json;

   /**
    * The name is the record ID used for the lookup.
    */
   public static Api findByName(String name) {
      return ModelDao.findById(Api.class, name);
   }

   public String getName() {
      return this.name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public ApiType getType() {
      return this.type;
   }

   public String getCaller() {
      return this.caller;
   }

   public User getCallUser() {
      // A non-blank caller is looked up as a User ID; otherwise the API's creator counts as the
      // calling user.
      return StringUtils.isNotBlank(this.caller) ? ModelDao.findById(User.class, this.caller) : Users.findByUserid(this.getCreator());
   }

   public final void setCaller(String caller) {
      this.caller = caller;
   }

   public String getDescription() {
      return this.description;
   }

   public final void setDescription(String description) {
      this.description = description;
   }

   public JsonObject getJson() {
      // The object is created lazily, so getJson never returns null and checks on an unconfigured
      // API see an empty object.
      if (this.json == null) {
         this.json = new JsonObject();
      }

      return this.json;
   }

   public final boolean hasJsonValue(String key, String value) {
      JsonObject json = this.getJson();
      if (!json.hasKey(key)) {
         return false;
      } else {
         for(JsonNode validValue : json.getArray(key).getItems()) {
            // Items are matched by their string form, so the match is exact and case-sensitive.
            if (value.equals(validValue.toString())) {
               return true;
            }
         }

         return false;
      }
   }

   public final boolean isClientIpAllowed(String clientIp) {
      JsonArray clientIps = this.getJson().getArray("clientIp");
      // An absent or empty clientIp list allows any address; once the list has entries, only an
      // exact string match passes.
      if (clientIps != null && !clientIps.isEmpty()) {
         for(JsonNode validClientIp : clientIps.getItems()) {
            if (clientIp.equals(validClientIp.toString())) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   public ApiCallBase getCall() {
      return null;
   }

   public final boolean canAccessDoc(String docId) {
      boolean rc = this.hasJsonValue("doc", docId);
      // If the doc list holds the string form of DocumentTarget.PUBLISHED, a document that
      // findPublishings returns publishings for is also allowed, even when its ID is not listed.
      if (!rc && this.hasJsonValue("doc", DocumentTarget.PUBLISHED.toString())) {
         rc = AppHelper.findPublishings(docId, true) != null;
      }

      return rc;
   }
}
