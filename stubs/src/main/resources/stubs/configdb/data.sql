-- Seed data of the configuration database stand-in (stubs.configdb.ConfigdbServer).
-- To add a device: its class (device_classes), its properties (class_properties) and, if any, meta
-- properties, then the device row (devices) and its values (inst_var).

INSERT INTO accelerators VALUES ('CPS', 'CPS-TG', 'PS Complex', 0);
INSERT INTO accelerators VALUES ('PSB', 'PSB-TG', 'PS Booster', 0);
INSERT INTO accelerators VALUES ('LN3', 'LN3-TG', 'Linac 3', 0);
INSERT INTO accelerators VALUES ('TST', 'TST-TG', 'Test bench', 1);

-- POW: a GM power converter class; PSBeamStop: a FESA class.
INSERT INTO device_classes (cls_name, version, category, control_domain, super_classes, alarms, ppm)
  VALUES ('POW', '1.2', 'GM', 'PS', 'POWER, ACTUATOR', 1, 1);
INSERT INTO device_classes (cls_name, version, category, control_domain, extends_cls, implements_cls)
  VALUES ('PSBeamStop', '2.1.0', 'FESA', 'PSB', 'FesaDevice', 'Stopper');

INSERT INTO devices (device_id, devicename, classname, install_classversion, accelerator, timingdom, description,
    fecname, servername, ppmflag, mbno, derived2, derived3, derived5, derived6, derived7, derived8)
  VALUES (101, 'PR.TRAFO1', 'POW', '1.2', 'CPS', NULL, 'Ring transformer 1. Main supply', 'cfv-363-trafo', 'srv-trafo', 1, 7, '8', '2', '1', '0', '120.5', 'A');
INSERT INTO devices (device_id, devicename, classname, install_classversion, accelerator, description,
    fecname, ppmflag, mbno, derived2, derived3, derived5, derived6, derived7, derived8)
  VALUES (102, 'PR.TRAFO2', 'POW', '1.2', 'CPS', 'Ring transformer 2', 'cfv-363-trafo', 0, 8, '3', '2', '1', '0', '80', 'A');
INSERT INTO devices (device_id, devicename, classname, install_classversion, accelerator, description, fecname, mbno, derived2, derived8)
  VALUES (103, 'POWREF1', 'POW', '1.2', 'CPS', 'Reference converter 1', 'cfv-363-ref', 1, '3', 'A');
INSERT INTO devices (device_id, devicename, classname, install_classversion, accelerator, description, fecname, mbno, derived2, derived8)
  VALUES (104, 'POWREF2', 'POW', '1.2', 'CPS', 'Reference converter 2', 'cfv-363-ref', 2, '3', 'A');
INSERT INTO devices (device_id, devicename, classname, install_classversion, accelerator, timingdom, description, fecname, servername, ppmflag)
  VALUES (201, 'PSB.STOP1', 'PSBeamStop', '2.1.0', 'PSB', 'PSB-LOCAL', 'Beam stopper 1', 'cfv-361-stop', 'PSBeamStop_DU.cfv-361-stop', 1);

-- SNMPAGENT: agents read over SNMP (stubs.snmp.SnmpAgent). Its category makes every name, PROP#field included, an
-- atomic property; the description is the field's OID, optionally after 'name#'. SNMP.AGENT1 and SNMP.AGENT2 are in
-- the directory stand-in's data (servers SNMP_SRV1, SNMP_SRV2); SNMP.AGENT3 is not.
INSERT INTO device_classes (cls_name, version, category) VALUES ('SNMPAGENT', '1.0', 'SNMP');
INSERT INTO devices (device_id, devicename, classname, install_classversion, description)
  VALUES (301, 'SNMP.AGENT1', 'SNMPAGENT', '1.0', 'SNMP agent 1'), (302, 'SNMP.AGENT2', 'SNMPAGENT', '1.0', 'SNMP agent 2'),
    (303, 'SNMP.AGENT3', 'SNMPAGENT', '1.0', 'SNMP agent 3, not in the directory');

INSERT INTO device_relations VALUES ('PR.TRAFO1', 'SUPPLY', 1, 'PR.TRAFO2', 1);
INSERT INTO device_relations VALUES ('PR.TRAFO1', 'SUPPLY', 2, 'POWREF1', 2);
INSERT INTO device_relations VALUES ('PR.TRAFO1', 'WATCH', 1, 'PSB.STOP1', -1);

INSERT INTO inst_var VALUES (101, 'TOL_ABS', '0.25');
INSERT INTO inst_var VALUES (102, 'TOL_ABS', '0.5');
INSERT INTO inst_var VALUES (201, 'position', '42.5');
INSERT INTO inst_var VALUES (201, 'mode', '1');
INSERT INTO prop_varnames VALUES ('POW', 'TOLA', 'TOL_ABS');

INSERT INTO class_properties (cls_name, version, property_name, seqno, val_type, need_cycle_type, description, write_flag)
  VALUES ('POW', '1.2', 'AQN', 1, 6, 1, 'Acquired current', 0);
INSERT INTO class_properties (cls_name, version, property_name, seqno, val_type, need_cycle_type, description)
  VALUES ('POW', '1.2', 'CCV', 2, 6, 1, 'Current setting');
INSERT INTO class_properties (cls_name, version, property_name, seqno, val_type, description, write_flag)
  VALUES ('POW', '1.2', 'STAQ', 3, 3, 'Acquired status', 0);
INSERT INTO class_properties (cls_name, version, property_name, seqno, val_type, description)
  VALUES ('POW', '1.2', 'CCSACT', 4, 3, 'Control state');
INSERT INTO class_properties (cls_name, version, property_name, seqno, val_type, description, read_flag)
  VALUES ('POW', '1.2', 'RST', 5, 3, 'Reset', 0);
INSERT INTO class_properties (cls_name, version, property_name, seqno, val_type, nr_of_dims, description, write_flag)
  VALUES ('PSBeamStop', '2.1.0', 'Acquisition', 1, 13, 1, 'Acquired stopper state', 0);
INSERT INTO class_properties (cls_name, version, property_name, parent_name, seqno, val_type, description, field_name, write_flag)
  VALUES ('PSBeamStop', '2.1.0', 'Acquisition#position', 'Acquisition', 2, 6, 'Stopper position', 'position', 0);
INSERT INTO class_properties (cls_name, version, property_name, parent_name, seqno, val_type, description, field_name, fesa_typ, fesa_val, write_flag)
  VALUES ('PSBeamStop', '2.1.0', 'Acquisition#mode', 'Acquisition', 3, 3, 'Stopper mode', 'mode', 'ENUM', 'OUT=0 IN=1,WARNING MOVING=2,OFF', 0);
INSERT INTO class_properties (cls_name, version, property_name, parent_name, filter_item, seqno, val_type, description)
  VALUES ('PSBeamStop', '2.1.0', 'selector', 'Acquisition', 1, 4, 12, 'Cycle selector filter');

INSERT INTO class_properties (cls_name, version, property_name, seqno, val_type, nr_of_dims, description) VALUES
  ('SNMPAGENT', '1.0', 'STATUS#descr', 1, 12, 0, 'sysDescr#1.3.6.1.2.1.1.1.0'),
  ('SNMPAGENT', '1.0', 'STATUS#upTime', 2, 12, 0, '1.3.6.1.2.1.1.3.0'),
  ('SNMPAGENT', '1.0', 'STATUS#ifNumber', 3, 3, 0, '1.3.6.1.2.1.2.1.0'),
  ('SNMPAGENT', '1.0', 'STATUS#inPkts', 4, 4, 0, 'snmpInPkts#1.3.6.1.2.1.11.1.0'),
  ('SNMPAGENT', '1.0', 'STATUS#load', 5, 5, 0, 'laLoadFloat#1.3.6.1.4.1.2021.10.1.6.1'),
  ('SNMPAGENT', '1.0', 'STATUS#ifDescr', 6, 12, 1, 'ifDescr#1.3.6.1.2.1.2.2.1.2'),
  ('SNMPAGENT', '1.0', 'STATUS#ifMtu', 7, 3, 1, 'ifMtu#1.3.6.1.2.1.2.2.1.4');

INSERT INTO meta_properties (class_name, class_version, meta_property, property, title, display, log, units, min_val, max_val,
    treatment_code, tolerance, check_mode, ppm_flag, seqno)
  VALUES ('POW', '1.2', 'AQN-MA', 'AQN', 'Acquisition', 1, 1, '#UNITS', '#MINV', '#MAXV', '#AQNTRM', '0.5', '3', 1, 1);
INSERT INTO meta_properties (class_name, class_version, meta_property, property, title, knob, display, units, min_val, max_val,
    treatment_code, tolerance, check_mode, ca_prop_name, ppm_flag, save_flag, control_flag, access_mode, seqno)
  VALUES ('POW', '1.2', 'CCV-MC', 'CCV', 'Current setting', 1, 2, '#UNITS', '#MINV', '#MAXV', '#CCVTRM', '#TOLA', '5', 'AQN', 1, 1, 1, 'C', 2);
INSERT INTO meta_properties (class_name, class_version, meta_property, property, title, display, alarms, treatment_code, seqno)
  VALUES ('POW', '1.2', 'STAT-MA', 'STAQ', 'Status', 3, 1, '#STATRM', 3);
INSERT INTO meta_properties (class_name, class_version, meta_property, property, title, knob, save_flag, control_flag, seqno)
  VALUES ('POW', '1.2', 'STAT-MC', 'CCSACT', 'Control state', 2, 1, 1, 4);
INSERT INTO meta_properties (class_name, class_version, meta_property, property, title, control_flag, control_warning, seqno)
  VALUES ('POW', '1.2', 'RESET', 'RST', 'Reset', 1, 'Resets the converter', 5);

-- POW STAQ with treatment code 1: group 1 is the state, group 2 the fault bits.
INSERT INTO bit_patterns VALUES ('POW', 'STAQ', 1, 1, 1, 'ON', 3, 1, 2);
INSERT INTO bit_patterns VALUES ('POW', 'STAQ', 1, 2, 1, 'OFF', 3, 2, 4);
INSERT INTO bit_patterns VALUES ('POW', 'STAQ', 1, 3, 1, 'STANDBY', 3, 3, 3);
INSERT INTO bit_patterns VALUES ('POW', 'STAQ', 1, 4, 2, 'WARNING', 8, 8, 5);
INSERT INTO bit_patterns VALUES ('POW', 'STAQ', 1, 5, 2, 'FAULT', 4, 4, 7);
INSERT INTO bit_patterns VALUES ('POW', 'CCSACT', -1, 1, 1, 'ON', 255, 1, 2);
INSERT INTO bit_patterns VALUES ('POW', 'CCSACT', -1, 2, 1, 'OFF', 255, 2, 4);
INSERT INTO bit_patterns VALUES ('POW', 'CCSACT', -1, 3, 1, 'STANDBY', 255, 3, 3);

INSERT INTO device_messages VALUES (1, 10, 'TRIP', 'POW', 0, 'Converter tripped. Check the interlocks');
INSERT INTO device_messages VALUES (1, 11, 'OVERHEAT', 'POW', 40, 'Converter overheated');

INSERT INTO alarm_messages VALUES (1234, 'PR.TRAFO1 converter trip');
INSERT INTO alarm_categories VALUES (0, 'OK', 'No alarm');
INSERT INTO alarm_categories VALUES (2, 'WARNING', 'Operation degraded');
INSERT INTO alarm_categories VALUES (3, 'FAULT', 'Equipment fault');

INSERT INTO working_sets VALUES ('CPS:TRAFO', 1, 'CPS ring transformers');
INSERT INTO working_sets VALUES ('CPS:REF', 2, 'CPS reference converters');
INSERT INTO working_sets VALUES ('PSB:STOP', 3, 'PSB beam stoppers');
INSERT INTO wset_groups VALUES ('CPS:TRAFO', 1, 'POW', '1.2', 'Transformers', 'Main ring transformers');
INSERT INTO wset_groups VALUES ('CPS:REF', 1, 'POW', '1.2', 'References', 'Reference converters');
INSERT INTO wset_groups VALUES ('PSB:STOP', 1, 'PSBeamStop', '2.1.0', 'Stoppers', 'Beam stoppers');
INSERT INTO wset_devices VALUES ('CPS:TRAFO', 1, 'PR.TRAFO1');
INSERT INTO wset_devices VALUES ('CPS:TRAFO', 1, 'PR.TRAFO2');
INSERT INTO wset_devices VALUES ('CPS:REF', 1, 'POWREF1');
INSERT INTO wset_devices VALUES ('CPS:REF', 1, 'POWREF2');
INSERT INTO wset_devices VALUES ('PSB:STOP', 1, 'PSB.STOP1');

INSERT INTO ref_dates VALUES ('CPS', TIMESTAMP '2024-03-01 08:00:00');
INSERT INTO archives (archive_id, name, description, pls_user, accelerator, create_date, modif_date, prot)
  VALUES (1199, 'LN3-DUMMY', 'Test dummy1', 'LN3.USER1', 'LN3', TIMESTAMP '2023-11-20 10:00:00', TIMESTAMP '2023-11-20 10:00:00', 0);
INSERT INTO archives (archive_id, name, description, pls_user, accelerator, prot)
  VALUES (1200, 'CPS-INJ', 'Injection settings', 'CPS.USER.SFTPRO', 'CPS', 1);

INSERT INTO op_configs VALUES ('CPS-OPER', 'cps-pls', 'CPS', 'CPS operation', 'REF', 'CPS');
INSERT INTO op_processes VALUES ('CPS-OPER', 'TRAFOS', 'Transformer supervision');
INSERT INTO op_processes VALUES ('CPS-OPER', 'REFS', 'Reference handling');
INSERT INTO op_worksets VALUES ('CPS-OPER', 'TRAFOS', 'CPS:TRAFO', 1, 1, 1, 0);
INSERT INTO op_worksets VALUES ('CPS-OPER', 'REFS', 'CPS:REF', 0, 1, 0, 1);

INSERT INTO progdefs (item_id, op_config, applic_name, item_label, item_category, applic_command, arguments, java_flag, wset_flag, applic_descrip)
  VALUES (1, 'CPS-OPER', 'TrafoDisplay', 'TrafoDisplay', 'DISPLAY', '/usr/bin/trafo-display', '-ws CPS:TRAFO', 1, 1, 'Transformer display');
INSERT INTO progdefs (item_id, op_config, applic_name, item_label, item_category, arguments, applic_descrip)
  VALUES (2, 'CPS-OPER', 'Knob', 'Knob', 'CONTROL', '-dev PR.TRAFO1', 'Knob on one device');
INSERT INTO progdefs (item_id, op_config, applic_name, item_label, item_category, applic_command, pls_flag, pls_group)
  VALUES (3, 'CPS-OPER', 'Logbook', 'Logbook', 'TOOL', '/usr/bin/logbook', 1, 'CPS');
INSERT INTO menus VALUES (1, 'CPS-OPER', 'Linux', NULL, 'Power', NULL);
INSERT INTO menus VALUES (2, 'CPS-OPER', 'Linux', 1, 'Trafo display', 1);
INSERT INTO menus VALUES (3, 'CPS-OPER', 'Linux', 1, 'Knob', 2);
INSERT INTO menus VALUES (4, 'CPS-OPER', 'Linux', NULL, 'Tools', NULL);
INSERT INTO menus VALUES (5, 'CPS-OPER', 'Linux', 4, 'Logbook', 3);
INSERT INTO os_commands VALUES ('Linux', 'Knob', '/usr/local/bin/knob');
INSERT INTO menu_tools VALUES ('xterm', 'Linux', '/usr/bin/xterm', 'terminal', 'Terminal window');
INSERT INTO menu_actions VALUES ('EDIT', 'emacs $FILE');
INSERT INTO entities VALUES ('CPS', 'PS Complex');
