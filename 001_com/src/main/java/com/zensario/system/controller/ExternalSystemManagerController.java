/*
 * Admin screens for managing external system records: a table of all systems, a detail view, one
 * form shared by create and update, a connection test, access control and removal. The system type
 * decides which settings apply. DB systems keep jdbc_url, jdbc_user, jdbc_password and
 * jdbc_properties, and every other type keeps api_item_url and api_element_url. applySystemParams
 * writes posted settings into the system's JSON, and renderSystemForm turns stored settings back
 * into form fields, so both must agree on the field names and on the name=value line format of
 * JDBC properties. After a successful POST the handlers answer with a send-to header naming the
 * next page instead of writing a body.
 */
package com.zensario.system.controller;

import static com.zensario.base.domain.AccessControlType.ES_ACCESSOR;
import static com.zensario.base.tool.i18n.I18n.translateCurrent;
import static com.zensario.html.component.UI.ESCAPE;
import static com.zensario.html.component.UI.PANEL;
import static com.zensario.html.component.UI.PASSWORD;
import static com.zensario.html.component.UI.REQUIRED;
import static com.zensario.html.component.UI.SIMPLE;
import static com.zensario.html.component.UI.TIME;
import static com.zensario.html.component.UI.UN_CHECKABLE;
import static com.zensario.system.domain.ExternalSystemType.DB;

import com.zensario.base.controller.AccessControl2;
import com.zensario.base.controller.Route;
import com.zensario.base.domain.Role;
import com.zensario.base.tool.annotation.NoTransaction;
import com.zensario.base.web.html.AccessListBuilder;
import com.zensario.book.controller.ProgressController;
import com.zensario.book.domain.BookAccessor;
import com.zensario.html.component.UIApplicationHeader;
import com.zensario.html.component.UIFieldset;
import com.zensario.html.component.UIForm;
import com.zensario.html.component.UIList;
import com.zensario.html.component.UIListItem;
import com.zensario.html.component.UIScript;
import com.zensario.html.component.UITable;
import com.zensario.json.JsonObject;
import com.zensario.system.domain.ExternalSystem;
import com.zensario.system.domain.ExternalSystemType;

import java.util.Locale;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

@Route(path = "/external_system_manager")
public class ExternalSystemManagerController extends ProgressController {
	/**
	 * Used only by remove, to record deletions.
	 */
	private Logger logger = Logger.getLogger(ExternalSystemManagerController.class.getName());

	@Override
	@AccessControl2(roles = { Role.ADMIN })
	public void load() {
		write(new UIApplicationHeader("label.external_system", "settings_input_component").configureBody(it -> {
			// The last path segment of these links goes to ExternalSystemType.valueOf in create,
			// so it must match an enum constant name exactly.
			it.addLinkTo("create_db", "/external_system_manager/create/DB");
			it.addLinkTo("create_api", "/external_system_manager/create/API");
		}));

		var table = new UITable("external_system_table").configure(it -> {
			it.addColumn("label.type");
			it.addColumn("label.sysid");
			it.addColumn("label.name");
			it.addColumn("label.url");
			it.addColumn("label.create_time", TIME);
			it.addColumn("label.recent_update_time", TIME);

			var externalSystems = ExternalSystem.findAll();
			externalSystems.forEach(field -> {
				it.addRow(tr -> {
					tr.addEnum(field.getType());
					// The cell shows the sysid but links by the internal id, which view then looks
					// up.
					tr.addLinkCell(field.getSysid(), "/external_system_manager/view/" + field.getId());
					tr.addCell(field.getName());
					tr.addCell(field.getUrl());
					tr.addTime(field.getCreateTime());
					tr.addTime(field.getUpdateTime());
				});
			});
		});
		write(table);
	}

	@AccessControl2(roles = { Role.ADMIN })
	public void view() {
		var system = ExternalSystem.findById(getPathSegment(2));
		if (system == null) {
			sendNotFound();
			return;
		}

		var header = new UIApplicationHeader("label.external_system").configureBody(it -> {
			it.addLinkTo("back", "/external_system_manager");
			it.addLinkTo("update_external_system", "/external_system_manager/update/" + system.getId());
			it.addLinkTo("update_access_control", "/external_system_manager/access_control/" + system.getId());
			it.addLinkPlain("test");
			it.addLinkPlain("remove");
		});
		write(header);

		write(new UIFieldset(translateCurrent("label.basics")).configure(it -> {
			it.addPlainField("type", system.getType().toString());
			it.addPlainField("sysid", system.getSysid());
			it.addPlainField("name", system.getName());
			it.addPlainField("description", system.getDescription());
		}));

		// Any type other than DB falls through to the API fields below.
		if (system.getType() == DB) {
			write(new UIFieldset(translateCurrent("label.jdbc_connection_info")).configure(it -> {
				// The password is left out of this read-only view.
				var fields = new String[] {
						// Jdbc
						"jdbc_url", "jdbc_user", };
				for (var field : fields) {
					var value = system.getSetting(field);
					it.addPlainField(field, value);
				}
			}));

			if (system.hasJdbcProperties()) {
				write(new UIFieldset(translateCurrent("label.jdbc_properties")).configure(it -> {
					it.addComponent(new UITable("jdbc_properties_table").configure(jdbc -> {
						jdbc.addColumn("label.name");
						jdbc.addColumn("label.value");

						var properties = system.getProperties();
						properties.forEachObject(dataJson -> {
							// 빈 행 또는 #으로 시작되는 행은 주석이므로 제외
							String name = dataJson.getString("name");
							// Example: stored names "#timeout" and " " are skipped, while "ssl" is
							// shown.
							if (StringUtils.isNotBlank(name) && !name.startsWith("#")) {
								jdbc.addRow(row -> {
									row.addCell(name);
									row.addCell(dataJson.getString("value"));
								});
							}
						});
					}));
				}));
			}

			// DB 속성 정보
			write(new UIFieldset(translateCurrent("label.db_properties")).configure(it -> {
				it.addComponent(new UITable("connection_table").configure(table -> {
					table.addColumn("label.name");
					table.addColumn("label.value");

					var knowledges = system.getDatabaseProperties();
					knowledges.forEach((field, value) -> {
						table.addRow(tr -> {
							tr.addCell(field);
							tr.addCell(value);
						});
					});
				}));
			}));
		} else {
			write(new UIFieldset(translateCurrent("label.api_connection_info")).configure(it -> {
				var fields = new String[] { //
						"api_item_url", "api_element_url" //
				};
				for (var field : fields) {
					var value = system.getSetting(field);
					it.addPlainField(field, value);
				}
			}));
		}

		write(new UIScript(String.format("new ExternalSystem('%s');", system.getId())));
	}

	@AccessControl2(roles = { Role.ADMIN })
	@NoTransaction
	public void create() {
		// An unknown segment makes valueOf throw IllegalArgumentException before any other work is
		// done.
		var type = ExternalSystemType.valueOf(getPathSegment(2));

		if (isPost()) {
			var form = bindBean(ExternalSystem.class, "system");
			form.setType(type);

			// 검증
			if (!form.isUnique()) {
				// The error is keyed by the sysid field's form name and passed to the page script,
				// and nothing is saved.
				renderSystemForm(form, new JsonObject("system_sysid", translateCurrent("label.is_not_unique_sysid")));
				return;
			}

			applySystemParams(form);
			form.save();

			// 작성자 설정 후 바로 열람
			var access = new BookAccessor(form);
			// The creating user is granted ES_ACCESSOR straight away, so the creator is an
			// accessor of the new system from the start.
			access.grant(ES_ACCESSOR, getUser());

			addSendToHeader("/r/external_system_manager/view/" + form.getId());
		} else {
			// 처음 누른 것
			var system = new ExternalSystem();
			system.setType(type);
			renderSystemForm(system, null);
		}
	}

	@AccessControl2(roles = { Role.ADMIN })
	@NoTransaction
	public void update() {
		var system = ExternalSystem.findById(getPathSegment(2));

		if (isPost()) {
			// Only the name, the description and the type's settings change here; sysid and type
			// keep their stored values.
			system.setName(getParameter("system[name]"));
			system.setDescription(getParameter("system[description]"));

			applySystemParams(system);
			system.save();
			addSendToHeader("/r/external_system_manager/view/" + system.getId());
		} else {
			renderSystemForm(system, null);
		}
	}

	/** 저장할 패러미터 등록 작업 */
	private void applySystemParams(ExternalSystem form) {
		// The callback fills the system's settings JSON with the posted system[field] values for
		// the fields of the form's type.
		form.configureJson(json -> {
			if (form.getType() == DB) {
				// Jdbc
				String[] fields = new String[] {
						//
						"jdbc_url", "jdbc_user", "jdbc_password", };
				for (String field : fields) {
					String value = getParameter(String.format("system[%s]", field));
					json.put(field, value);
				}

				String properties;
				// When the textarea is blank, no jdbc_properties entry is put at all.
				if (StringUtils.isNotBlank(properties = getParameter("system[jdbc_properties]"))) {
					json.putArray("jdbc_properties", it -> {
						// Lines are split on newline only; a trailing carriage return from CRLF
						// input is removed by the trims below.
						String[] propertyTexts = properties.split("\n");
						for (String propertyText : propertyTexts) {
							int index = propertyText.indexOf("=");
							// Each line is split at its first '=', and lines with no '=' or that
							// start with '=' are dropped. Example: " fetchSize = 100" gives name
							// "fetchSize" and value "100", and "a=b=c" gives name "a" and value
							// "b=c". Lines starting with '#' are stored and are only hidden by
							// view.
							if (index > 0) {
								it.addObject(n -> {
									n.put("name", propertyText.substring(0, index).trim());
									n.put("value", propertyText.substring(index + 1).trim());
								});
							}
						}
					});
				}
			} else {
				String[] fields = new String[] {
						//
						"api_item_url", "api_element_url", };
				for (String field : fields) {
					String value = getParameter(String.format("system[%s]", field));
					json.put(field, value);
				}
			}
		});
	}

	/** 생성 화면 만들기 */
	private void renderSystemForm(ExternalSystem system, JsonObject alters) {
		// A system that is not yet persisted means create mode, which picks the header label, the
		// back and cancel targets, an editable sysid and an empty id for the script.
		boolean isCreateMode = !system.isPersistent();

		// 생성과 수정 화면을 합쳐서 처리
		var header = new UIApplicationHeader(isCreateMode ?  "label.create_external_system" :  "label.update_external_system", SIMPLE).configureBody(it -> {
			it.addLinkTo("back", "/external_system_manager" + (isCreateMode ? "" : "/view/"+system.getId()));
		});
		write(header);

		write(new UIForm("system", system).configure(it -> {
			it.addFieldset("label.basics", fieldset -> {
				fieldset.addPlainField("type", system.getType().toString());
				if (isCreateMode) {
					fieldset.addField("sysid", REQUIRED, ESCAPE);
				} else {
					fieldset.addPlainField("sysid", system.getSysid());
				}
				fieldset.addField("name", REQUIRED, ESCAPE);
				fieldset.addDefaultTextArea("description", ESCAPE);
			});
			if (system.getType() == DB) {
				it.addFieldset("label.jdbc_connection_info", fieldset -> {
					fieldset.addTextField("jdbc_url", "label.jdbc_url", system.getSetting("jdbc_url"), REQUIRED, ESCAPE);
					fieldset.addTextField("jdbc_user", "label.jdbc_user", system.getSetting("jdbc_user"), ESCAPE);
					fieldset.addTextField("jdbc_password", "label.jdbc_password", system.getSetting("jdbc_password"), PASSWORD, ESCAPE);

					StringBuilder stringJson = new StringBuilder();
					if (system.hasJdbcProperties()) {
						var properties = system.getProperties();
						for (var dataJson : properties.getItems()) {
							if (stringJson.length() > 0) {
								stringJson.append("\n");
							}
							// Rebuilds the textarea text as name=value lines joined by newlines,
							// the same format applySystemParams parses, so saved pairs come back
							// in the same form.
							stringJson.append(String.format("%s=%s", ((JsonObject) dataJson).getString("name"), ((JsonObject) dataJson).getString("value")));
						}
					}
					fieldset.addTextArea("jdbc_properties", "label.jdbc_properties", stringJson.toString(), ESCAPE);
				});
			} else {
				it.addFieldset("label.api_connection_info", fieldset -> {
					var fields = new String[] { //
							"api_item_url", "api_element_url" };
					for (var field : fields) {
						fieldset.addTextField(field, "label." + field, system.getSetting(field), ESCAPE);
					}
				});
			}
			it.addSaveButton();
			it.addCancelLink("/external_system_manager" + (isCreateMode ? "" : "/view/" + system.getId()));
		}));

		// In create mode the first argument is an empty string. The third argument, the alters
		// JSON, is added only when errors were passed, as after a sysid clash in create.
		write(new UIScript(String.format("new ExternalSystemFormUI('%s', '%s'%s);", isCreateMode ? "" : system.getId(), system.getType(), alters != null ? ", " + alters.toJson() : "")));
	}

	/** 연동 확인 실행 */
	@AccessControl2(roles = { Role.ADMIN })
	public void test() {
		var system = ExternalSystem.findById(getPathSegment(2));
		if (system == null) {
			sendNotFound();
			return;
		}

		// 연동 테스트
		write(new UIList(PANEL, UN_CHECKABLE).configure(it -> {
			// The accessor is built with the Korean locale here, and each table name serves as
			// both the item label and its value.
			var tables = system.createAccessor(Locale.KOREA).listTables();
			tables.values().forEach(table -> {
				it.addItem(new UIListItem(table, table));
			});
		}));
	}

	/** 열람 권한 설정 */
	@AccessControl2(roles = { Role.ADMIN })
	@NoTransaction
	public void accessControl() {
		var system = ExternalSystem.findById(getPathSegment(2));

		if (isPost()) {
			// Unlike create, which grants only the current user, this passes every accessor value
			// from the posted form.
			var access = new BookAccessor(system);
			var accessors = getParameterValues("accessor");
			access.grant(ES_ACCESSOR, accessors);
			addSendToHeader("/r/external_system_manager/view/" + system.getId());
		} else {
			var header = new UIApplicationHeader("label.access_control", SIMPLE).configureBody(it -> {
				it.addLinkTo("back", "/external_system_manager/view/" + system.getId());
			});
			write(header);

			write(new UIForm("access_control").configure(it -> {
				it.addFieldset("label.access_control", fieldset -> {
					var builder = new AccessListBuilder(system, new WriterAccessControl(this));
					fieldset.addContent(content -> {
						content.appendComponent(builder.buildPanelFull("accessor", ES_ACCESSOR, false, false));
					});
				});
				it.addSaveButton();
				it.addCancelLink("/external_system_manager/view/" + system.getId());
			}));

			write(new UIScript(String.format("new ExternalSystemAccessor('%s');", system.getId())));
		}
	}

	@NoTransaction
	@AccessControl2(roles = { Role.ADMIN })
	public void remove() {
		var system = ExternalSystem.findById(getPathSegment(2));
		// Deletion happens only on POST; any other request method writes nothing.
		if (isPost()) {
			system.delete();
			// After the delete, the log line takes the form sysid_removed_by_userid, with the
			// sysid read from the deleted system object.
			addSendToHeader("/r/external_system_manager");

			// 로그 출력
			logger.info(system.getSysid() + "_removed_by_" + getUser().getUserid());
		}
	}
}
