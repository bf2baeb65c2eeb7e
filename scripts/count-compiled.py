#!/usr/bin/env python3
"""Prints "N of 1271 first-commit sources compiled": a first-commit source counts when its
top-level class (or, for a Kotlin file of top-level members, its file class) is in target/classes."""
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
classes = os.path.join(root, 'target', 'classes')
def git(*a):
    return subprocess.run(['git', '-C', root, *a], capture_output=True, text=True).stdout
first = git('rev-list', '--max-parents=0', 'HEAD').split()
files = git('ls-tree', '-r', '--name-only', first[-1], 'src/main/java').split('\n') if first else []
files = [f for f in files if f.endswith(('.java', '.kt'))]
compiled, missing = 0, []
for f in files:
    path = os.path.join(root, f)
    base = os.path.basename(f).split('.')[0]
    folder = os.path.dirname(f)[len('src/main/java/'):]
    names = [base, base + 'Kt']
    if os.path.exists(path):
        text = open(path, encoding='utf-8', errors='replace').read()
        m = re.search(r'^\s*package\s+([\w.]+)', text, re.M)
        if m:
            folder = m.group(1).replace('.', '/')
        m = re.search(r'@file:JvmName\("([^"]+)"\)', text)
        if m:
            names.append(m.group(1))
    if any(os.path.exists(os.path.join(classes, folder, n + '.class')) for n in names):
        compiled += 1
    else:
        missing.append(f)
if '-v' in sys.argv:
    print('\n'.join(missing))
print(f'{compiled} of {len(files)} first-commit sources compiled')
