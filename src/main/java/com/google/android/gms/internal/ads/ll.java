/*
 * Declares a Binder interface: every method may throw RemoteException because calls can cross
 * process boundaries. The methods pass IObjectWrapper handles, strings, a List, a Bundle and
 * booleans. Several methods share a name and differ only in their parameters, so callers choose an
 * overload by its arguments.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.List;

public interface ll extends IInterface {
    String a() throws RemoteException;

    void a(IObjectWrapper wrapper) throws RemoteException;

    void a(IObjectWrapper first, IObjectWrapper second,
            IObjectWrapper third) throws RemoteException;

    List b() throws RemoteException;

    void b(IObjectWrapper wrapper) throws RemoteException;

    String c() throws RemoteException;

    void c(IObjectWrapper wrapper) throws RemoteException;

    cw d() throws RemoteException;

    String e() throws RemoteException;

    String f() throws RemoteException;

    void g() throws RemoteException;

    boolean h() throws RemoteException;

    boolean i() throws RemoteException;

    Bundle j() throws RemoteException;

    IObjectWrapper k() throws RemoteException;

    o l() throws RemoteException;

    co m() throws RemoteException;

    IObjectWrapper n() throws RemoteException;

    IObjectWrapper o() throws RemoteException;
}
