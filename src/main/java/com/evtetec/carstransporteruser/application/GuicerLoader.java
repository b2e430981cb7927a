/*
 * Builds the app-wide Guice injector and keeps it in a static field for later lookup and member
 * injection. load assembles, in this order, a DefaultModule, the caller's modules, a module
 * binding config properties, and the modules named in config. Each load replaces any earlier
 * injector. getInjector and inject fail until load has run.
 */
package com.evtetec.carstransporteruser.application;

import android.content.Context;

import com.google.inject.Binder;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.name.Names;
import com.evtetec.carstransporteruser.application.inject.AppUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 初始化Guice注入器
 */
public final class GuicerLoader {

 private static Injector injector;

 /**
  * 生成注入器
  * @param context
  * @param modules
  * @return
  */
 public static Injector load(final AbsApplication context, final Module... modules) {
  // A null varargs array is treated as no modules.
  return load(context, modules == null ? Collections.<Module> emptyList() : Arrays.<Module> asList(modules));
 }

 /**
  * 生成注入器
  * @param context
  * @param modules
  * @return
  */
 public static Injector load(final AbsApplication context, final Iterable<? extends Module> modules) {
  List<Module> mods = new ArrayList<Module>();
  // From AbsApplication, for example, the list becomes DefaultModule, ClientModule, the initBinds
  // module, and then any props and config modules.
  mods.add(new DefaultModule(context));
  if (modules != null) {
   for (Module m : modules) {
    mods.add(m);
   }
  }
  final Map<String, String> props = AppUtils.getConfigMap(context, "props");
  // Each property becomes a string constant that can be injected with @Named(key); an empty map
  // adds no module.
  if (!props.isEmpty()) {
   mods.add(new Module() {

    @Override
    public void configure(Binder binder) {
     Names.bindProperties(binder, props);
    }
    
   });
  }
  mods.addAll(getAppModules(context));
  // Guice rejects two modules that bind the same key, so later modules must not repeat bindings
  // made earlier in the list.
  injector = Guice.createInjector(mods);
  return injector;
 }

 /**
  * 获得注入器
  * @return
  */
 public static Injector getInjector() {
  if (injector == null) {
   throw new RuntimeException("Injector not initialized, invoke load first.");
  }
  return injector;
 }

 /**
  * 注入变量
  * @param instance
  * @return
  */
 public static <T> T inject(T instance) {
  getInjector().injectMembers(instance);
  return instance;
 }

 private static List<Module> getAppModules(AbsApplication application) {
  List<Module> modules = new ArrayList<Module>();
  try {
   for (String moduleName : AppUtils.getConfigArr(application, "modules")) {
    final Class<?> cls = Class.forName(moduleName);
    try {
     // A module class with a (Context) constructor receives the application; otherwise its no-arg
     // constructor is used. Any lookup, construction or cast failure aborts load with a
     // RuntimeException.
     final Constructor<?> c = cls.getDeclaredConstructor(Context.class);
     modules.add((Module) c.newInstance(application));
    } catch (NoSuchMethodException e) {
     modules.add((Module) cls.newInstance());
    }

   }
  } catch (Exception e) {
   throw new RuntimeException(e);
  }
  return modules;
 }

 private GuicerLoader() {
 }
}
