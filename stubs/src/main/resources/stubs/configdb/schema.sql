-- Schema of the configuration database stand-in (stubs.configdb.ConfigdbServer), run by H2 in Oracle mode.
-- Column names follow the setters of the client's builders, so rows map onto them by name.

CREATE TABLE accelerators (
  accelerator_name VARCHAR(32) PRIMARY KEY,
  timing_system VARCHAR(32),
  description VARCHAR(200),
  test_db NUMBER(1) DEFAULT 0 NOT NULL
);

-- Joined as installed_version to the devices, so callers' WHERE fragments can use installed_version.version.
CREATE TABLE device_classes (
  cls_name VARCHAR(64) NOT NULL,
  version VARCHAR(16) NOT NULL,
  category VARCHAR(16) NOT NULL,
  control_domain VARCHAR(32),
  extends_cls VARCHAR(200),
  implements_cls VARCHAR(200),
  super_classes VARCHAR(200),
  alarms NUMBER(1) DEFAULT 0 NOT NULL,
  ppm NUMBER(1) DEFAULT 0 NOT NULL,
  PRIMARY KEY (cls_name, version)
);

-- derived2..derived8 hold AQNTRM, CCVTRM, CCATRM, STATRM, MINV, MAXV, UNITS.
CREATE TABLE devices (
  device_id INT PRIMARY KEY,
  devicename VARCHAR(64) NOT NULL UNIQUE,
  classname VARCHAR(64) NOT NULL,
  install_classversion VARCHAR(16) NOT NULL,
  accelerator VARCHAR(32) REFERENCES accelerators,
  timingdom VARCHAR(32),
  description VARCHAR(200),
  fecname VARCHAR(32),
  servername VARCHAR(32),
  ppmflag NUMBER(1) DEFAULT 0 NOT NULL,
  mbno INT DEFAULT 0 NOT NULL,
  derived1 VARCHAR(64), derived2 VARCHAR(64), derived3 VARCHAR(64), derived4 VARCHAR(64),
  derived5 VARCHAR(64), derived6 VARCHAR(64), derived7 VARCHAR(64), derived8 VARCHAR(64),
  FOREIGN KEY (classname, install_classversion) REFERENCES device_classes (cls_name, version)
);

CREATE TABLE device_relations (
  devicename VARCHAR(64) NOT NULL,
  role VARCHAR(32) NOT NULL,
  seqno INT NOT NULL,
  related_device VARCHAR(64) NOT NULL,
  param INT DEFAULT -1 NOT NULL,
  PRIMARY KEY (devicename, role, seqno)
);

-- Instance variables (GM devices) and FESA field values of each device.
CREATE TABLE inst_var (
  device_id INT NOT NULL REFERENCES devices,
  name VARCHAR(64) NOT NULL,
  var_value VARCHAR(200),
  PRIMARY KEY (device_id, name)
);

-- Instance variable that holds a property of a GM class.
CREATE TABLE prop_varnames (
  cls_name VARCHAR(64) NOT NULL,
  property_name VARCHAR(64) NOT NULL,
  var_name VARCHAR(64) NOT NULL,
  PRIMARY KEY (cls_name, property_name)
);

-- Properties of a class. parent_name names the composite property a field or filter item belongs to.
CREATE TABLE class_properties (
  cls_name VARCHAR(64) NOT NULL,
  version VARCHAR(16) NOT NULL,
  property_name VARCHAR(64) NOT NULL,
  parent_name VARCHAR(64),
  filter_item NUMBER(1) DEFAULT 0 NOT NULL,
  seqno INT DEFAULT 0 NOT NULL,
  val_type NUMBER(3) DEFAULT 0 NOT NULL,
  nr_of_dims INT DEFAULT 0 NOT NULL,
  dim1 INT DEFAULT 0 NOT NULL,
  dim2 INT DEFAULT 0 NOT NULL,
  constant_flag NUMBER(1) DEFAULT 0 NOT NULL,
  write_flag NUMBER(1) DEFAULT 1 NOT NULL,
  read_flag NUMBER(1) DEFAULT 1 NOT NULL,
  monitorable NUMBER(1) DEFAULT 1 NOT NULL,
  need_cycle_type NUMBER(1) DEFAULT 0 NOT NULL,
  description VARCHAR(400),
  field_name VARCHAR(64),
  fesa_typ VARCHAR(32),
  fesa_val VARCHAR(2000),
  PRIMARY KEY (cls_name, version, property_name),
  FOREIGN KEY (cls_name, version) REFERENCES device_classes
);

CREATE TABLE meta_properties (
  class_name VARCHAR(64) NOT NULL,
  class_version VARCHAR(16) NOT NULL,
  meta_property VARCHAR(32) NOT NULL,
  property VARCHAR(64) NOT NULL,
  title VARCHAR(100),
  group_no INT DEFAULT 0 NOT NULL,
  knob INT DEFAULT 0 NOT NULL,
  knob2 INT DEFAULT 0 NOT NULL,
  display INT DEFAULT 0 NOT NULL,
  log INT DEFAULT 0 NOT NULL,
  alarms INT DEFAULT 0 NOT NULL,
  default_type VARCHAR(16),
  control_warning VARCHAR(200),
  nr_of_dims INT DEFAULT -1 NOT NULL,
  max_dim INT DEFAULT 0 NOT NULL,
  access_mode VARCHAR(1) DEFAULT 'N' NOT NULL,
  check_mode VARCHAR(1) DEFAULT '0' NOT NULL,
  ppm_flag NUMBER(1) DEFAULT 0 NOT NULL,
  display_flag NUMBER(1) DEFAULT 1 NOT NULL,
  save_flag NUMBER(1) DEFAULT 0 NOT NULL,
  control_flag NUMBER(1) DEFAULT 0 NOT NULL,
  constant_flag NUMBER(1) DEFAULT 0 NOT NULL,
  not_for_list VARCHAR(64) DEFAULT ',-' NOT NULL,
  ca_prop_name VARCHAR(64),
  treatment_code VARCHAR(32),
  units VARCHAR(32),
  format VARCHAR(32),
  dim1 VARCHAR(32),
  dim2 VARCHAR(32),
  min_val VARCHAR(32),
  max_val VARCHAR(32),
  tolerance VARCHAR(32),
  seqno INT DEFAULT 0 NOT NULL,
  PRIMARY KEY (class_name, class_version, meta_property),
  FOREIGN KEY (class_name, class_version) REFERENCES device_classes
);

-- Rows of a bit pattern definition; trm -1 applies to any treatment code without rows of its own.
CREATE TABLE bit_patterns (
  class_name VARCHAR(64) NOT NULL,
  property_name VARCHAR(64) NOT NULL,
  trm INT NOT NULL,
  row_no INT NOT NULL,
  group_no INT NOT NULL,
  label VARCHAR(32) NOT NULL,
  mask NUMBER(19) NOT NULL,
  bit_value NUMBER(19) NOT NULL,
  priority NUMBER(2) NOT NULL,
  PRIMARY KEY (class_name, property_name, trm, row_no)
);

CREATE TABLE device_messages (
  msg_level INT NOT NULL,
  messno INT NOT NULL,
  label VARCHAR(32),
  category VARCHAR(32) DEFAULT '-' NOT NULL,
  long_length INT DEFAULT 0 NOT NULL,
  description VARCHAR(200) DEFAULT '-' NOT NULL,
  PRIMARY KEY (msg_level, messno)
);

CREATE TABLE alarm_messages (
  alarm_id INT PRIMARY KEY,
  message VARCHAR(200) NOT NULL
);

CREATE TABLE alarm_categories (
  category INT PRIMARY KEY,
  label VARCHAR(32) NOT NULL,
  description VARCHAR(200)
);

CREATE TABLE working_sets (
  wset_name VARCHAR(64) PRIMARY KEY,
  wset_no INT NOT NULL UNIQUE,
  description VARCHAR(200)
);

CREATE TABLE wset_groups (
  wset_name VARCHAR(64) NOT NULL REFERENCES working_sets,
  group_id INT NOT NULL,
  cls_name VARCHAR(64) NOT NULL,
  version VARCHAR(16) NOT NULL,
  title VARCHAR(64),
  description VARCHAR(200),
  PRIMARY KEY (wset_name, group_id)
);

CREATE TABLE wset_devices (
  wset_name VARCHAR(64) NOT NULL,
  group_id INT NOT NULL,
  devicename VARCHAR(64) NOT NULL REFERENCES devices (devicename),
  PRIMARY KEY (wset_name, group_id, devicename),
  FOREIGN KEY (wset_name, group_id) REFERENCES wset_groups
);

-- Reference values (kind REF, key_no = user line), archive values (ARCH, key_no = archive id) and
-- reference items (ITEM, key_no = reference id, devicename = item). val holds the serialized Java value.
CREATE TABLE stored_values (
  kind VARCHAR(4) NOT NULL,
  key_no INT NOT NULL,
  devicename VARCHAR(64) NOT NULL,
  property VARCHAR(64) NOT NULL,
  val BLOB NOT NULL,
  PRIMARY KEY (kind, key_no, devicename, property)
);

CREATE TABLE ref_dates (
  accelerator VARCHAR(32) PRIMARY KEY,
  updated TIMESTAMP NOT NULL
);

CREATE SEQUENCE archive_seq START WITH 2000;

CREATE TABLE archives (
  archive_id INT PRIMARY KEY,
  name VARCHAR(64),
  description VARCHAR(200),
  pls_user VARCHAR(32),
  accelerator VARCHAR(32),
  create_date TIMESTAMP DEFAULT SYSDATE NOT NULL,
  modif_date TIMESTAMP DEFAULT SYSDATE NOT NULL,
  prot NUMBER(1) DEFAULT 0 NOT NULL
);

CREATE TABLE op_configs (
  opconfig VARCHAR(32) PRIMARY KEY,
  pls_machine VARCHAR(32),
  accelerator VARCHAR(32),
  description VARCHAR(200),
  ref_impl VARCHAR(32),
  context_name VARCHAR(32)
);

CREATE TABLE op_processes (
  opconfig VARCHAR(32) NOT NULL REFERENCES op_configs,
  name VARCHAR(32) NOT NULL,
  description VARCHAR(200),
  PRIMARY KEY (opconfig, name)
);

CREATE TABLE op_worksets (
  opconfig VARCHAR(32) NOT NULL,
  process_name VARCHAR(32) NOT NULL,
  wset_name VARCHAR(64) NOT NULL REFERENCES working_sets,
  save_flag NUMBER(1) DEFAULT 0 NOT NULL,
  display_flag NUMBER(1) DEFAULT 0 NOT NULL,
  control_flag NUMBER(1) DEFAULT 0 NOT NULL,
  log_flag NUMBER(1) DEFAULT 0 NOT NULL,
  PRIMARY KEY (opconfig, process_name, wset_name),
  FOREIGN KEY (opconfig, process_name) REFERENCES op_processes
);

CREATE TABLE progdefs (
  item_id INT PRIMARY KEY,
  op_config VARCHAR(32),
  applic_name VARCHAR(64),
  item_label VARCHAR(64),
  item_category VARCHAR(32),
  applic_command VARCHAR(200),
  arguments VARCHAR(200),
  java_flag NUMBER(1) DEFAULT 0 NOT NULL,
  pls_flag NUMBER(1) DEFAULT 0 NOT NULL,
  wset_flag NUMBER(1) DEFAULT 0 NOT NULL,
  pls_group VARCHAR(32) DEFAULT 'NONE' NOT NULL,
  applic_descrip VARCHAR(200) DEFAULT '-' NOT NULL
);

-- Console menus: a row without item_id is a submenu, a row with one launches that program.
CREATE TABLE menus (
  menu_id INT PRIMARY KEY,
  opconfig VARCHAR(32) NOT NULL REFERENCES op_configs,
  os VARCHAR(16) NOT NULL,
  parent_id INT REFERENCES menus,
  text VARCHAR(64) NOT NULL,
  item_id INT REFERENCES progdefs
);

CREATE TABLE os_commands (
  os VARCHAR(16) NOT NULL,
  applic_name VARCHAR(64) NOT NULL,
  command VARCHAR(200) NOT NULL,
  PRIMARY KEY (os, applic_name)
);

CREATE SEQUENCE launch_seq START WITH 1;

CREATE TABLE launch_log (
  log_no INT PRIMARY KEY,
  item_id INT NOT NULL,
  opconfig VARCHAR(32),
  launched TIMESTAMP DEFAULT SYSDATE NOT NULL
);

CREATE TABLE menu_tools (
  toolname VARCHAR(32) NOT NULL,
  osname VARCHAR(16) NOT NULL,
  toolexe VARCHAR(200),
  iconname VARCHAR(64),
  description VARCHAR(200),
  PRIMARY KEY (toolname, osname)
);

CREATE TABLE menu_actions (
  name VARCHAR(32) PRIMARY KEY,
  action VARCHAR(200) NOT NULL
);

CREATE TABLE entities (
  symbol VARCHAR(32) PRIMARY KEY,
  entity VARCHAR(64) NOT NULL
);
