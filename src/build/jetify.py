"""Rewrites an AAR's classes.jar from the old android.support names to AndroidX (what Gradle's Jetifier does):
renames the class names in each class file's constant pool. Usage: jetify.py IN.jar OUT.jar; exit 1 if nothing changed."""
import struct, sys, zipfile

MAP = [("android/support/annotation/", "androidx/annotation/"),
       ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
       ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
       ("android/support/v4/app/", "androidx/fragment/app/"),
       ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
       ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
       ("android/support/v4/view/", "androidx/core/view/"),
       ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
       ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView")]
SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}


def fix(b):
    out = bytearray(b[:10])
    count = struct.unpack('>H', b[8:10])[0]
    i, k = 10, 1
    while k < count:
        tag = b[i]
        if tag == 1:
            n = struct.unpack('>H', b[i + 1:i + 3])[0]
            s = b[i + 3:i + 3 + n].decode('utf-8', 'surrogatepass')
            for old, new in MAP:
                s = s.replace(old, new)
            e = s.encode('utf-8', 'surrogatepass')
            out += bytes([1]) + struct.pack('>H', len(e)) + e
            i += 3 + n
        else:
            out += b[i:i + SIZES[tag]]
            i += SIZES[tag]
            if tag in (5, 6):
                k += 1
        k += 1
    out += b[i:]
    return bytes(out)


with zipfile.ZipFile(sys.argv[1]) as zin:
    names = zin.namelist()
    # Only libraries that use the support library without holding any of its classes themselves.
    if any(n.startswith('android/support/') for n in names) or \
            not any(n.endswith('.class') and b'android/support/' in zin.read(n) for n in names):
        sys.exit(1)
    with zipfile.ZipFile(sys.argv[2], 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item)
            if item.filename.endswith('.class') and b'android/support/' in data:
                data = fix(data)
            zout.writestr(item, data)
